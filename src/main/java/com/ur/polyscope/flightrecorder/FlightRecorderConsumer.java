/*
 * Callback through which a consumer receives the flight recorder and its reporter.
 */
package com.ur.polyscope.flightrecorder;

public interface FlightRecorderConsumer {

    void setFlightRecorder(FlightRecorder flightRecorder, FlightRecorderReporter reporter);
}
