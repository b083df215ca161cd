/*
 * Attaches a file's content under a chosen name, optionally keeping only its tail. The factory
 * methods fix the name and a byte limit. The name is either the file's own name or a directory
 * path joined with a target name. The unlimited factories pass Integer.MAX_VALUE as the limit.
 * openStream opens the file anew on each call and skips everything before the last maxSize bytes.
 */
package com.ur.polyscope.flightrecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FlightRecorderFileAttachment implements FlightRecorderAttachment {
    private final File file;
    private final String name;
    private final long maxSize;

    private FlightRecorderFileAttachment(File file, String name, long maxSize) {
        this.file = file;
        this.name = name;
        this.maxSize = maxSize;
    }

    public static FlightRecorderFileAttachment createFileAttachment(File file) {
        return createLimitedFileAttachment(file, Integer.MAX_VALUE);
    }

    public static FlightRecorderFileAttachment createFileInDirectoryAttachment(File file, File directory) {
        return createFileInDirectoryAttachment(file, directory, file.getName());
    }

    public static FlightRecorderFileAttachment createFileInDirectoryAttachment(File file, File directory, String targetName) {
        // The name joins the directory path and the target name with a forward slash, whatever the
        // platform's separator.
        return new FlightRecorderFileAttachment(file, directory.getPath() + "/" + targetName, Integer.MAX_VALUE);
    }

    /**
     * The attachment holds only the last maxSize bytes of the file.
     */
    public static FlightRecorderFileAttachment createLimitedFileAttachment(File file, int maxSize) {
        return new FlightRecorderFileAttachment(file, file.getName(), maxSize);
    }

    @Override
    public InputStream openStream() throws IOException {
        InputStream in = new FileInputStream(file);
        // For a 10-byte file with maxSize 4, skip is 6, so the stream starts at the last four
        // bytes. With the Integer.MAX_VALUE limit, skip is negative for any file shorter than
        // that, and nothing is skipped.
        long skip = file.length() - maxSize;
        if (skip > 0) {
            in.skip(skip);
        }
        return in;
    }

    @Override
    public String getName() {
        return name;
    }
}
