/*
 * Writes six reports through FileSystemReporter into a temporary home and reads them back as zips.
 * Each zip holds summary.log with the writer's text and the attachment under files/. After six
 * reports only five files remain: the first report is gone and the second survives.
 */
package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemReporterTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void writesZipReportsReadsThemBackAndKeepsTheFiveNewest() throws Exception {
        System.setProperty("user.home", home.getRoot().getPath());
        FileSystemReporter reporter = new FileSystemReporter();
        for (int i = 1; i <= 6; i++) {
            reporter.open("_" + i);
            reporter.getWriter().println("summary " + i);
            reporter.addAttachments(Collections.<FlightRecorderAttachment>singletonList(
                    new FlightRecorderByteArrayAttachment("data.txt", ("data " + i).getBytes("UTF-8"))));
            reporter.close();
        }
        File reports = new File(home.getRoot(), "flightreports");
        // The zip is named recording followed by the identifier, so identifier _6 gives
        // recording_6.zip.
        assertTrue(new File(reports, "recording_6.zip").isFile());
        Map<String, String> expected = new HashMap<String, String>();
        // println ends the summary with the platform line separator.
        expected.put("summary.log", "summary 6" + System.lineSeparator());
        expected.put("files/data.txt", "data 6");
        assertEquals(expected, TestStreams.unzip(reporter.getReport("_6")));

        assertEquals(5, reports.list().length);
        // Keeping the five newest drops _1, so getReport returns null for it.
        assertNull(reporter.getReport("_1"));
        assertEquals("data 2", TestStreams.unzip(reporter.getReport("_2")).get("files/data.txt"));
    }
}
