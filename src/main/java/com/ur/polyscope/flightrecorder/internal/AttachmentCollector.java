/*
 * Gathers flight-recorder attachments into one list, and turns file paths into file attachments
 * only when the file exists on disk. The overloads that take a name resolve it against the user's
 * home directory. The File overloads pick a factory method from their arguments, and all of them
 * end in collect(FlightRecorderAttachment).
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.FlightRecorderFileAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentCollector {

    /**
     * Read once per collector, so a name such as "ur-gui.log" becomes home + separator +
     * "ur-gui.log".
     */
    private final String home = System.getProperty("user.home");

    private final List<FlightRecorderAttachment> attachments = new ArrayList<FlightRecorderAttachment>();

    public void collect(String fileName) {
        collect(new File(home + File.separator + fileName));
    }

    public void collect(String fileName, int maxSize) {
        collect(new File(home + File.separator + fileName), maxSize);
    }

    public void collect(File file) {
        // Missing files are skipped silently, so callers can list optional files without checking
        // first.
        if (file.exists()) {
            collect(FlightRecorderFileAttachment.createFileAttachment(file));
        }
    }

    public void collect(File file, File directory) {
        if (file.exists()) {
            collect(FlightRecorderFileAttachment.createFileInDirectoryAttachment(file, directory));
        }
    }

    public void collect(File file, File directory, String targetName) {
        if (file.exists()) {
            collect(FlightRecorderFileAttachment.createFileInDirectoryAttachment(file, directory, targetName));
        }
    }

    public void collect(File file, int maxSize) {
        if (file.exists()) {
            collect(FlightRecorderFileAttachment.createLimitedFileAttachment(file, maxSize));
        }
    }

    public void collect(FlightRecorderAttachment attachment) {
        attachments.add(attachment);
    }

    public void collectAll(List<FlightRecorderAttachment> list) {
        this.attachments.addAll(list);
    }

    public List<FlightRecorderAttachment> asList() {
        // Returns the internal list itself, so later collect calls also change what the caller
        // holds.
        return attachments;
    }
}
