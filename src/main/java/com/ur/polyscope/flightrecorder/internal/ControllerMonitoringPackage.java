package com.ur.polyscope.flightrecorder.internal;

import java.nio.ByteBuffer;

public final class ControllerMonitoringPackage {
    public static String toCSV(byte[] columns) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        int messageLength = ByteBuffer.wrap(columns, 0, 4).getInt();

        for (int i = 4; i < messageLength && i + 7 < columns.length; i += 8) {
            if (!first) {
                sb.append(",");
            }
            sb.append(ByteBuffer.wrap(columns, i, 8).getDouble());
            first = false;
        }

        return sb.toString();
    }
}
