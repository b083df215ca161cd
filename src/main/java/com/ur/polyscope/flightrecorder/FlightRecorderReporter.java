package com.ur.polyscope.flightrecorder;

import java.io.PrintStream;
import java.util.List;

public interface FlightRecorderReporter {

    PrintStream getWriter();

    void addAttachments(List<FlightRecorderAttachment> files);

    /**
     * FileSystemReporterTest calls open, then getWriter and addAttachments, then close.
     */
    void open(String reportIdentifier);

    void close();
}
