/*
 * Fixed-size ring of byte arrays that keeps only the newest entries and overwrites the oldest once
 * full.
 */
package com.ur.polyscope.flightrecorder.internal;

import java.util.ArrayList;
import java.util.List;

class CircularByteArray {

    private byte[][] buffer;

    private int position = 0;

    public CircularByteArray(int capacity) {
        buffer = new byte[capacity][];
    }

    public void add(byte[] data) {
        buffer[position] = data;
        // Wraps to zero at capacity, so with capacity 3 the fourth add overwrites slot 0.
        position = (position + 1) % buffer.length;
    }

    public List<byte[]> asList() {
        List<byte[]> result = new ArrayList<byte[]>();
        // Starting at the next write slot gives oldest-first order; slots never filled stay null
        // and are skipped.
        int i = position;
        for (int counter = 0; counter < buffer.length; counter++) {
            if (buffer[i] != null) {
                result.add(buffer[i]);
            }
            i = (i + 1) % buffer.length;
        }
        return result;
    }

}
