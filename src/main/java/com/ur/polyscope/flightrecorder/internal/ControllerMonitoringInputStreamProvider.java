package com.ur.polyscope.flightrecorder.internal;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Builds and provides a DataInputStream for ControllerMonitoringSocket.
 */
public interface ControllerMonitoringInputStreamProvider {
    /**
     * Creates new DataInputStream for ControllerMonitoringSocket.
     *
     * @throws IOException
     */
    void open() throws IOException;

    /**
     * Closes given DataInputStream.
     * To obtain a valid DataInputStream call @open before.
     *
     * @throws IOException
     */
    void close() throws IOException;

    /**
     * Returns a DataInputStream created by @open.
     * @return DataInputStream
     * @throws IOException
     */
    DataInputStream getDataInputStream() throws IOException;
}
