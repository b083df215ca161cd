/*
 * Opens a TCP connection to port 30003 on the local host and exposes it as a DataInputStream.
 * Callers must call open before getDataInputStream, which returns null until then. Close shuts the
 * socket.
 */
package com.ur.polyscope.flightrecorder.internal;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class LocalhostControllerMonitoringInputStreamProvider implements ControllerMonitoringInputStreamProvider {
  private static final int SOCKET_PORT = 30003;
  private static final String SOCKET_HOST = "localhost";
  private Socket socket;
  private InputStream in;
  private DataInputStream dataInputStream;
  private static final int SOCKET_TIMEOUT_MS = 1000;
  
  @Override
  public void open() throws IOException {
    socket = new Socket(SOCKET_HOST, SOCKET_PORT);
    // A blocked read now throws SocketTimeoutException after 1000 ms with no data, instead of
    // waiting forever.
    socket.setSoTimeout(SOCKET_TIMEOUT_MS);
    in = socket.getInputStream();
    dataInputStream = new DataInputStream(in);
  }

  @Override
  public DataInputStream getDataInputStream() throws IOException {
    return dataInputStream;
  }

  @Override
  public void close() throws IOException {
    // Closing the socket also closes its stream and the DataInputStream that wraps it, so those
    // need no separate close.
    if (socket != null) {
      socket.close();
    }
  }
}
