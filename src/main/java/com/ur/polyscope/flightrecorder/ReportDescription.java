package com.ur.polyscope.flightrecorder;

import java.util.Date;

public interface ReportDescription {

    String getSummary();

    /**
     * The file reporter stores a report as "recording" + id + ".zip".
     */
    String getReportId();

    Date getIncidentTime();

    boolean isCompleted();
}
