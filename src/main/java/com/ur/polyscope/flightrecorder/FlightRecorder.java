/*
 * Declares incident reporting, with or without a delay in milliseconds and a throwable.
 */
package com.ur.polyscope.flightrecorder;

public interface FlightRecorder {

    ReportDescription reportIncident();

    ReportDescription reportIncident(int delayMS);

    ReportDescription reportIncident(Throwable exception, int delayMS);
}
