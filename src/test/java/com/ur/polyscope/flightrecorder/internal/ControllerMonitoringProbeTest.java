/*
 * Tests the real-time data path. A message is a 4-byte big-endian length that counts itself,
 * followed by big-endian doubles. One test runs a local server on port 30003 that sends three
 * messages to each client. It checks that the probe's realtimedata.csv attachment gets one
 * comma-separated line per message. The other test serves ControllerMonitoringSocket a stream at
 * most 10 bytes per read. It checks that a split message is joined and that a declared length of
 * 1501 raises IOException.
 */
package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ControllerMonitoringProbeTest {

    private static final double[][] MESSAGES = {{1.5, -2.25}, {3.0, 4.0, 5.0}, {6.125}};

    private static byte[] message(double... values) {
        // For two doubles the buffer is 4 + 16 = 20 bytes, and the length field stores 20,
        // counting itself.
        ByteBuffer buffer = ByteBuffer.allocate(4 + 8 * values.length);
        buffer.putInt(buffer.capacity());
        for (double value : values) {
            buffer.putDouble(value);
        }
        return buffer.array();
    }

    @Test(timeout = 30000)
    public void realTimeDataHasOneCsvLinePerReceivedMessage() throws Exception {
        final ServerSocket server = new ServerSocket(30003, 50, InetAddress.getByName("localhost"));
        // Serves clients until server.close makes accept throw, which ends the thread through the
        // empty catch.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket client = server.accept();
                        OutputStream out = client.getOutputStream();
                        for (double[] each : MESSAGES) {
                            out.write(message(each));
                        }
                        out.flush();
                    }
                } catch (IOException closed) {
                }
            }
        }.start();
        ControllerMonitoringProbe probe = new ControllerMonitoringProbe();
        List<String> lines = new ArrayList<String>();
        try {
            probe.start();
            // Polls until at least three lines are collected; only the first three are compared,
            // so later reads may add extra lines.
            while (lines.size() < MESSAGES.length) {
                Thread.sleep(20);
                String csv = TestStreams.read(probe.getFileAttachments()).get("realtimedata.csv");
                if (!csv.isEmpty()) {
                    lines.addAll(Arrays.asList(csv.split(System.lineSeparator())));
                }
            }
        } finally {
            probe.stop();
            server.close();
        }
        assertEquals(Arrays.asList("1.5,-2.25", "3.0,4.0,5.0", "6.125"), lines.subList(0, MESSAGES.length));
    }

    @Test
    public void receivePackageJoinsAMessageInTwoPartsAndRejectsALengthOver1500() throws Exception {
        byte[] message = message(7.0, 8.0);
        // A bare length of 1501 with no body follows the message, so the second receivePackage
        // fails on the length alone.
        ByteBuffer stream = ByteBuffer.allocate(message.length + 4).put(message).putInt(1501);
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream.array()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Capping each read at 10 bytes splits the 20-byte message in two, so
                // receivePackage must keep reading until the whole message arrives.
                return super.read(b, off, Math.min(len, 10));
            }
        });
        ControllerMonitoringSocket socket = new ControllerMonitoringSocket(new ControllerMonitoringInputStreamProvider() {
            @Override
            public void open() {
            }

            @Override
            public void close() {
            }

            @Override
            public DataInputStream getDataInputStream() {
                return in;
            }
        });
        assertArrayEquals(message, socket.receivePackage());
        try {
            socket.receivePackage();
            fail("a length over 1500 must be rejected");
        } catch (IOException expected) {
        }
    }
}
