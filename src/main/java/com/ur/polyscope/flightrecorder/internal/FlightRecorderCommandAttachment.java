/*
 * Attachment whose content is the standard output of an external command that runs when the stream
 * is opened.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;

import java.io.IOException;
import java.io.InputStream;

public class FlightRecorderCommandAttachment implements FlightRecorderAttachment {
    private final String name;
    private final String command;

    public FlightRecorderCommandAttachment(String name, String command) {
        this.name = name;
        this.command = command;
    }

    public InputStream openStream() throws IOException {
        // The command starts again on every openStream call, and the returned stream reads that
        // process's standard output.
        Process p = Runtime.getRuntime().exec(command);
        return p.getInputStream();
    }

    public String getName() {
        return name;
    }
}
