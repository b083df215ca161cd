/*
 * Has SystemProbe write its summary to an in-memory stream and checks it for each section heading.
 * It also checks for the working directory's total storage and for a line giving the current
 * thread's id, name and RUNNABLE state. It expects df and ps attachments whose output carries the
 * usual column headers.
 */
package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Map;

import org.junit.Test;

public class SystemProbeTest {

    @Test
    public void writesEveryPartAndAttachesDfAndPs() throws Exception {
        SystemProbe probe = new SystemProbe();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        probe.write(new PrintStream(out, true, "UTF-8"));
        String summary = out.toString("UTF-8");
        // The current thread is running this test, so the dump must show it as RUNNABLE.
        Thread current = Thread.currentThread();
        for (String part : new String[] {"System Time: ", "Total Storage: " + new File(".").getTotalSpace(),
                "Class Path: ", "VM Version: ", "System Properties:", "Environment:", "Thread Dump:",
                "Thread #" + current.getId() + ": " + current.getName() + " (RUNNABLE)"}) {
            assertTrue(part, summary.contains(part));
        }
        Map<String, String> attachments = TestStreams.read(probe.getFileAttachments());
        assertTrue(attachments.get("df").contains("Filesystem"));
        assertTrue(attachments.get("ps").contains("PID"));
    }
}
