/*
 * Attachment whose content comes from a byte array held in memory, exposed under a fixed name.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FlightRecorderByteArrayAttachment implements FlightRecorderAttachment {
    private final String name;
    private final byte[] bytes;

    public FlightRecorderByteArrayAttachment(String name, byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
    }

    public InputStream openStream() throws IOException {
        // Each call returns a new stream starting at the first byte, so the content can be read
        // more than once.
        return new ByteArrayInputStream(bytes);
    }

    public String getName() {
        return name;
    }
}
