/*
 * Checks that a limited file attachment keeps the file's name and yields only the file's last
 * bytes.
 */
package com.ur.polyscope.flightrecorder;

import static org.junit.Assert.assertEquals;

import com.ur.polyscope.flightrecorder.internal.TestStreams;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlightRecorderFileAttachmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void limitedAttachmentGivesTheLastBytesOfALongerFile() throws Exception {
        File log = folder.newFile("kern.log");
        FileOutputStream out = new FileOutputStream(log);
        out.write("0123456789".getBytes("UTF-8"));
        out.close();
        FlightRecorderAttachment attachment = FlightRecorderFileAttachment.createLimitedFileAttachment(log, 4);
        // Limited attachments are named after the file alone, without any directory part.
        assertEquals("kern.log", attachment.getName());
        // The file holds 10 bytes and the limit is 4, so 6 bytes are skipped and 6789 remains.
        assertEquals("6789", TestStreams.read(attachment.openStream()));
    }
}
