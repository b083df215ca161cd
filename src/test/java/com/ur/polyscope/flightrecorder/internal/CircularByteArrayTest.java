/*
 * Checks that a three-slot CircularByteArray fed five one-byte arrays keeps the last three, oldest
 * first.
 */
package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertArrayEquals;

import java.util.List;

import org.junit.Test;

public class CircularByteArrayTest {

    @Test
    public void afterWrappingHoldsTheNewestEntriesOldestFirst() {
        CircularByteArray array = new CircularByteArray(3);
        for (byte i = 1; i <= 5; i++) {
            array.add(new byte[] {i});
        }
        List<byte[]> list = array.asList();
        // Entries 1 and 2 were overwritten by 4 and 5 once the three slots filled.
        assertArrayEquals(new byte[][] {{3}, {4}, {5}}, list.toArray(new byte[0][]));
    }
}
