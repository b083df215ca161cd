/*
 * Renders one controller message as a CSV line of big-endian doubles.
 */
package com.ur.polyscope.flightrecorder.internal;

import java.nio.ByteBuffer;

public final class ControllerMonitoringPackage {
    public static String toCSV(byte[] message) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        int messageLength = ByteBuffer.wrap(message, 0, 4).getInt();

        // Starts after the 4-byte length field. A 20-byte message gives two values, read at
        // offsets 4 and 12, and a truncated double at the end is dropped.
        for (int i = 4; i < messageLength && i + 7 < message.length; i += 8) {
            if (!first) {
                sb.append(",");
            }
            sb.append(ByteBuffer.wrap(message, i, 8).getDouble());
            first = false;
        }

        return sb.toString();
    }
}
