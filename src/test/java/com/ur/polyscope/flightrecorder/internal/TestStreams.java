/*
 * Turns a stream into UTF-8 text, and turns attachment lists or zip streams into maps from name to
 * text. Both map readers go through the single-stream read, so all content is decoded as UTF-8. If
 * a name repeats, the map keeps the content read last.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Reads attachments and report zips into name-to-content maps for the tests. */
public class TestStreams {

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The stream is read to its end but not closed, so callers close it themselves.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static Map<String, String> read(List<FlightRecorderAttachment> attachments) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        for (FlightRecorderAttachment attachment : attachments) {
            InputStream in = attachment.openStream();
            result.put(attachment.getName(), read(in));
            in.close();
        }
        return result;
    }

    public static Map<String, String> unzip(InputStream zip) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        ZipInputStream in = new ZipInputStream(zip);
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            // ZipInputStream signals end of stream at the end of each entry, so read takes only
            // that entry's content.
            result.put(entry.getName(), read(in));
        }
        in.close();
        return result;
    }
}
