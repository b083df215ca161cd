/*
 * Reporter that buffers one report's summary text and attachments in memory and writes them
 * together through a ZipReportWriter when closed. open must run before getWriter, addAttachments
 * or close, because it creates the buffers for one report identifier. close then opens the writer,
 * writes the summary and the attachments, and closes it.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileSystemReporter implements FlightRecorderReporter {

    private ZipReportWriter zipReportWriter;
    private ByteArrayOutputStream summaryStream;
    private PrintStream summaryPrintStream;
    /**
     * Kept as a set, so the same attachment added twice is written only once.
     */
    private Set<FlightRecorderAttachment> attachments;

    @Override
    public PrintStream getWriter() {
        return summaryPrintStream;
    }

    @Override
    public void addAttachments(List<FlightRecorderAttachment> files) {
        attachments.addAll(files);
    }

    @Override
    public void open(String reportIdentifier) {
        zipReportWriter = new ZipReportWriter(reportIdentifier);
        summaryStream = new ByteArrayOutputStream();
        summaryPrintStream = new PrintStream(summaryStream);
        attachments = new HashSet<FlightRecorderAttachment>();
    }

    @Override
    public void close() {
        zipReportWriter.open();
        zipReportWriter.writeSummary(summaryStream.toByteArray());
        zipReportWriter.writeFiles(attachments);
        zipReportWriter.close();
    }

    public InputStream getReport(String reportId) {
        InputStream reportFileStream = null;
        try {
            // Builds a writer only to resolve the path of an existing report; a missing file
            // yields null.
            reportFileStream = new FileInputStream(new ZipReportWriter(reportId).getReportPath());
        } catch (FileNotFoundException e) {
            // missing report: null is returned
        }
        return reportFileStream;
    }

}
