/*
 * Fakes a home directory and checks which controller and GUI files ControllerFilesProbe attaches,
 * and under which names. Each file is written with its own relative path as its content. That way
 * the expected map pairs every attachment name with the path it must come from. A second round
 * deletes two files and expects exactly their attachments to disappear.
 */
package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ControllerFilesProbeTest {

    private static final String LOG = ".urcontrol/daemon/log/urcontrolLog/";

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private void write(String name) throws IOException {
        File file = new File(home.getRoot(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(name.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void attachesConfigurationCurrentAndNewestArchivedLogAndGuiLogs() throws Exception {
        // Pointing user.home at the temporary folder keeps the probe from reading real files; the
        // property stays set for later tests in the same JVM.
        System.setProperty("user.home", home.getRoot().getPath());
        System.setProperty("user.name", "ur");
        String[] files = {".urcontrol/urcontrol.conf", ".urcontrol/safety.conf", ".urcontrol/calibration.conf",
                LOG + "current", LOG + "@400000006a1b2c3d", LOG + "@400000006a1b2c4e", "ur-gui.log", "ur-gui.bak"};
        for (String file : files) {
            write(file);
        }
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("urcontrol/urcontrol.conf", files[0]);
        expected.put("urcontrol/safety.conf", files[1]);
        expected.put("urcontrol/calibration.conf", files[2]);
        expected.put("urcontrol/URControl.log.0", files[3]);
        // Of the two archived logs, only the later-named one, files[5], is expected, as
        // URControl.log.1 beside current as URControl.log.0.
        expected.put("urcontrol/URControl.log.1", files[5]);
        expected.put("ur-gui.log", files[6]);
        expected.put("ur-gui.bak", files[7]);
        assertEquals(expected, TestStreams.read(new ControllerFilesProbe().getFileAttachments()));

        new File(home.getRoot(), files[1]).delete();
        new File(home.getRoot(), files[7]).delete();
        expected.remove("urcontrol/safety.conf");
        expected.remove("ur-gui.bak");
        assertEquals(expected, TestStreams.read(new ControllerFilesProbe().getFileAttachments()));
    }
}
