/*
 * Background thread that keeps a connection to the controller's monitoring stream and stores each
 * received message in a fixed-size circular window. reconnectLoop opens a socket, reads until an
 * error or a stop, closes the socket, and waits a second before it retries. stopGracefully sets
 * the stop flag, interrupts any sleep and closes the current socket so that a blocked read ends.
 * getWindow hands the collected messages to a reader.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.util.logging.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ControllerMonitoringThread extends Thread {

    private static final long RECONNECT_DELAY_MS = 1000;

    private CircularByteArray window;

    private int windowSize;

    private final AtomicReference<ControllerMonitoringSocket> socket;
    /**
     * Volatile so that the running loops see the flag set by stopGracefully on another thread.
     */
    private volatile boolean stopping = false;

    ControllerMonitoringThread(int windowSize) {
        super("Controller Monitoring");
        this.windowSize = windowSize;
        socket = new AtomicReference<ControllerMonitoringSocket>();
        window = new CircularByteArray(windowSize);
    }

    public List<byte[]> getWindow() {
        // Swapping in a fresh window resets the history, so later calls return only newer
        // messages.
        CircularByteArray oldWindow = window;
        window = new CircularByteArray(windowSize);
        return oldWindow.asList();
    }

    void stopGracefully() {
        stopping = true;
        interrupt();
        final ControllerMonitoringSocket s = socket.get();
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void run() {
        reconnectLoop();
    }

    private void reconnectLoop() {
        while (!stopping) {
            ControllerMonitoringSocket s = null;
            try {
                Log.info("Establishing flight recorder connection.");
                s = new ControllerMonitoringSocket(new LocalhostControllerMonitoringInputStreamProvider());
                // Published so that stopGracefully, running on another thread, can close it.
                socket.set(s);
                receiveDataLoop(s);
            } catch (SocketTimeoutException x) {
                Log.info("Flight recorder timed out while waiting for real time controller data: " + x.getMessage());
            } catch (IOException x) {
                Log.info("Flight recorder not connected: " + x.getMessage());
            } catch (Exception x) {
                Log.error("Unexpected exception caught in flight recorder", x);
            } finally {
                if (s != null) {
                    s.close();
                }
            }

            try {
                // An interrupt only ends the sleep early; the loop then checks the stop flag
                // again.
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException x) {
            }
        }
    }

    private void receiveDataLoop(ControllerMonitoringSocket s) throws IOException {
        while (!stopping) {
            byte[] data = s.receivePackage();
            window.add(data);
        }
    }

}
