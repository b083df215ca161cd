package com.ur.polyscope.flightrecorder.internal;

import com.ur.util.logging.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads length-prefixed controller messages from the provider's stream. The provider is opened
 * during construction.
 */
public class ControllerMonitoringSocket {
    private ControllerMonitoringInputStreamProvider provider;

    public ControllerMonitoringSocket(ControllerMonitoringInputStreamProvider provider) throws IOException {
        this.provider = provider;
        this.provider.open();
    }

    /**
     * A close failure is logged rather than thrown, so callers can close from finally blocks.
     */
    public void close() {
        try {
            provider.close();
        } catch (IOException e) {
            Log.warning("Failed to close socket", e);
        }
    }

    /**
     * Gets received data.
     * The buffer contains one complete received message, starting with its
     * 4-byte length field.
     *
     * @return buffer with a complete message
     * @throws IOException
     */
    public byte[] receivePackage() throws IOException {
        // Read message's length.
        int messageLength = provider.getDataInputStream().readInt();

        // Caps the allocation at 1500 bytes. A larger length ends the connection with an
        // IOException.
        if (messageLength > 1500) {
            throw new IOException("Unsupported message's length: " + messageLength);
        }
        byte[] messageBuffer = new byte[messageLength];
        // readInt consumed the length, so it is written back to keep the buffer a complete
        // message.
        ByteBuffer.wrap(messageBuffer, 0, 4).putInt(messageLength);

        // Read remaining message bytes; a single read may return only part of them.
        for (int totalBytesRead = 4; totalBytesRead < messageLength; ) {

            int bytesRead = provider.getDataInputStream().read(messageBuffer, totalBytesRead, messageLength - totalBytesRead);

            if (bytesRead == -1) {
                // Connection lost
                throw new IOException("Connection lost, no data received");
            }

            totalBytesRead += bytesRead;
            if (totalBytesRead != messageLength) {
                Log.info("Incomplete message. Waiting for more data. Message's length: " + messageLength + ", received bytes: " + totalBytesRead);
            }
        }
        return messageBuffer;
    }
}
