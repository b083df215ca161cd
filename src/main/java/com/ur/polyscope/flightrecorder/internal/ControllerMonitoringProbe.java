/*
 * Probe that records raw controller messages in the background and attaches them as
 * realtimedata.csv. start replaces any running ControllerMonitoringThread with a new one sized by
 * the window setting. getFileAttachments drains that thread's window and turns each message into a
 * CSV line, and stop ends the thread. The summary text shows the window size only while a monitor
 * exists.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.util.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ControllerMonitoringProbe implements FlightRecorderProbe {

    private static final int WINDOW_SIZE = Settings.flightRecorderWindowSizeInPackages();
    private static final String CONTROLLER_DATA_FILE_NAME = "realtimedata.csv";

    /**
     * Null before start and after stop, which is why write checks it.
     */
    private ControllerMonitoringThread monitor = null;

    @Inject
    public ControllerMonitoringProbe() {
    }

    @Override
    public String getName() {
        return "Controller Probe";
    }

    @Override
    public void write(PrintStream out) {
        if (monitor != null) {
            out.println("Window Size: " + WINDOW_SIZE);
        }
    }

    @Override
    public List<FlightRecorderAttachment> getFileAttachments() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeControllerDataToStream(out);
            FlightRecorderAttachment r = new FlightRecorderByteArrayAttachment(CONTROLLER_DATA_FILE_NAME,
                    out.toByteArray());
            return Collections.singletonList(r);
        } catch (IOException e) {
            Log.error("Unexpected exception caught while creating controller data file", e);
            return Collections.emptyList();
        }
    }

    private void writeControllerDataToStream(OutputStream os) throws IOException {
        PrintStream out = null;
        try {
            out = new PrintStream(os);
            // getWindow swaps in an empty window, so each report holds only the messages received
            // since the previous report.
            List<byte[]> window = monitor.getWindow();
            for (byte[] each : window) {
                out.println(ControllerMonitoringPackage.toCSV(each));
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    public void start() {
        // Stopping first means a repeated start does not leave an earlier monitoring thread
        // running.
        stop();
        monitor = new ControllerMonitoringThread(WINDOW_SIZE);

        monitor.start();
    }

    @Override
    public void stop() {
        if (monitor != null) {
            monitor.stopGracefully();
            monitor = null;
        }
    }

}
