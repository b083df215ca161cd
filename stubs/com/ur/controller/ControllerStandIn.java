// Stand-in for the robot controller's real-time interface (a device, not here): serves port 30003
// of this machine and sends each client, 125 times a second until it disconnects, a message as
// ControllerMonitoringSocket reads it: a 4-byte big-endian length that counts itself, then
// big-endian doubles, the seconds since the stand-in started and six joint values computed from them.
package com.ur.controller;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ControllerStandIn {
    private static final int PORT = 30003;
    private static final int JOINTS = 6;
    private static final long PERIOD_MS = 8;

    public static void main(String[] args) throws IOException {
        final long started = System.currentTimeMillis();
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("localhost"));
        System.out.println("Controller stand-in: sending real-time data on localhost:" + PORT);
        while (true) {
            final Socket client = server.accept();
            new Thread("Controller client") {
                @Override
                public void run() {
                    serve(client, started);
                }
            }.start();
        }
    }

    private static void serve(Socket client, long started) {
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
            while (true) {
                double time = (System.currentTimeMillis() - started) / 1000.0;
                out.writeInt(4 + 8 * (1 + JOINTS));
                out.writeDouble(time);
                for (int joint = 0; joint < JOINTS; joint++) {
                    out.writeDouble(Math.sin(time + joint));
                }
                out.flush();
                Thread.sleep(PERIOD_MS);
            }
        } catch (IOException | InterruptedException disconnected) {
            try {
                client.close();
            } catch (IOException e) {
            }
        }
    }
}
