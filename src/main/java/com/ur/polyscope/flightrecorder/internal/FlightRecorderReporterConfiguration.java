/*
 * Fixed settings for report storage: the subfolder name for flight reports and a limit of five
 * report files.
 */
package com.ur.polyscope.flightrecorder.internal;

public class FlightRecorderReporterConfiguration {

    private static final String FLIGHT_REPORTING_SUBFOLDER = "flightreports/";

    private static final int MAXIMAL_NUMBER_OF_REPORT_FILES = 5;

    public String getFlightReportingSubfolder() {
        return FLIGHT_REPORTING_SUBFOLDER;
    }

    public int getMaximalNumberOfReportFiles() {
        return MAXIMAL_NUMBER_OF_REPORT_FILES;
    }
}
