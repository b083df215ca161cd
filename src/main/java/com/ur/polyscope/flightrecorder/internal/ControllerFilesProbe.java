/*
 * Probe that attaches the controller configuration files, controller logs and GUI logs to a
 * report. getFileAttachments builds a fresh AttachmentCollector on each call. The three .conf
 * files and the log files go under a "urcontrol" target directory, while the GUI logs are taken by
 * name from the home directory. start and stop do nothing, because the probe keeps no state
 * between calls.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ControllerFilesProbe implements FlightRecorderProbe {

    @Inject
    public ControllerFilesProbe() {

    }

    private String getDotUrcontrolDirectory() {
        return System.getProperty("user.home") + "/.urcontrol";
    }

    private String getControllerLogDirectory() {
        // When running as root the logs are read from /tmp/log/urcontrol/; any other user gets the
        // daemon log path under .urcontrol in home.
        if (System.getProperty("user.name").equals("root")) {
            return "/tmp/log/urcontrol/";
        }
        return getDotUrcontrolDirectory() + "/daemon/log/urcontrolLog/";
    }

    private File getTarget() {
        return new File("urcontrol");
    }

    private File getFile(String directory, String file) {
        return new File(directory + File.separator + file);
    }

    private File getDotFile(String file) {
        return getFile(getDotUrcontrolDirectory(), file);
    }

    @Override
    public String getName() {
        return "Controller Files Probe";
    }

    @Override
    public void write(PrintStream out) {
        out.println("Collecting controller and log files");
    }

    @Override
    public List<FlightRecorderAttachment> getFileAttachments() {
        AttachmentCollector r = new AttachmentCollector();

        r.collect(getDotFile("urcontrol.conf"), getTarget());
        r.collect(getDotFile("safety.conf"), getTarget());
        r.collect(getDotFile("calibration.conf"), getTarget());
        addControllerLogFiles(r, getControllerLogDirectory());

        r.collect("ur-gui.log");
        r.collect("ur-gui.bak");
        return r.asList();
    }

    private void addControllerLogFiles(AttachmentCollector collector, String controllerLogDirectory) {
        // Numbers the target names, so the current log becomes URControl.log.0 and the archived
        // one URControl.log.1.
        int logFileNumber = 0;
        String baseTargetFileName = "URControl.log.";

        // current controller log file
        collector.collect(getFile(controllerLogDirectory, "current"), getTarget(), baseTargetFileName
                + logFileNumber++);

        // first archived controller log file ("@" prefix) in reverse name order
        File[] f = new File(controllerLogDirectory).listFiles();

        // listFiles returns null when the directory is missing or cannot be read, which leaves
        // only the attempt on the current log.
        if (f == null) {
            return;
        }

        List<File> files = Arrays.asList(f);
        // Sorting and then reversing puts the names in descending order, so the first "@" entry
        // found has the greatest name; only that one is collected.
        Collections.sort(files);
        Collections.reverse(files);
        for (File eachFile : files) {
            String eachName = eachFile.getName();
            if (eachName.startsWith("@")) {
                collector
                        .collect(eachFile, getTarget(), baseTargetFileName + Integer.toString(logFileNumber++));
                break;
            }
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
