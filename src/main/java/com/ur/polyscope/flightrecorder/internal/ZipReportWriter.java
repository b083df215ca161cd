/*
 * Writes one report as a zip file named recording plus the identifier plus .zip, under a subfolder
 * of the user's home. Callers open, then writeSummary and writeFiles, then close. If open fails,
 * zos stays null and every later write and close does nothing. A successful close also deletes the
 * first report by sorted path once their count exceeds the configured maximum.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.util.logging.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipReportWriter {

  private static final String FLIGHTRECORDING_PREFIX = "recording";
  private static final String ZIP_FILE_SUBFOLDER = "files/";
  private static final String ZIP_FILE_ENDING = ".zip";

  private final FlightRecorderReporterConfiguration flightRecorderReporterConfiguration = new FlightRecorderReporterConfiguration();

  private final String reportIdentifier;
  private ZipOutputStream zos;

  public ZipReportWriter(String identifier) {
    this.reportIdentifier = identifier;
  }

  public void open() {
    try {
      // The mkdirs result is ignored. If the folder still does not exist, the FileOutputStream
      // below fails and is logged.
      new File(getFlightRecordingFolder()).mkdirs();
      FileOutputStream fos = new FileOutputStream(getReportPath());
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      zos = new ZipOutputStream(bos);
    }
    catch (FileNotFoundException e) {
      Log.error("Could not create zip file", e);
    }
  }

  private String getFlightRecordingFolder() {
    return System.getProperty("user.home") + File.separator + flightRecorderReporterConfiguration.getFlightReportingSubfolder();
  }

  private static String getFlightRecordingName(String identifier) {
    // Identifier "42" gives "recording42.zip".
    return FLIGHTRECORDING_PREFIX + identifier + ZIP_FILE_ENDING;
  }

  public void writeSummary(byte[] bytesOfSummary) {
    if (bytesOfSummary == null || zos == null) {
      return;
    }
    // Dump summary
    try {
      // The summary sits at the archive root, and attachments go under "files/".
      zos.putNextEntry(new ZipEntry("summary.log"));
      zos.write(bytesOfSummary, 0, bytesOfSummary.length);
    }
    catch (IOException e) {
      Log.error("Problem when zipping summary", e);
    }
  }

  public void writeFiles(Collection<FlightRecorderAttachment> attachments) {
    if (attachments == null || zos == null) {
      return;
    }
    for (FlightRecorderAttachment attachment : attachments) {
      String name = ZIP_FILE_SUBFOLDER + attachment.getName();
      try {
        // A duplicate entry name makes ZipOutputStream throw a ZipException. It is caught below,
        // so that attachment is logged and skipped while the loop goes on.
        zos.putNextEntry(new ZipEntry(name));
        writeAttachmentToStream(attachment, zos);
      }
      catch (IOException e) {
        Log.error("Problems writing " + attachment.getName(), e);
      }
    }
  }

  private void writeAttachmentToStream(FlightRecorderAttachment attachment, OutputStream out) throws IOException {
    InputStream is = null;
    try {
      is = attachment.openStream();
      byte[] buffer = new byte[4096];
      int nRead;
      // read returns -1 at end of stream, which ends the loop. The 4096-byte buffer is never
      // empty, so a 0 result cannot occur.
      while ((nRead = is.read(buffer)) > 0) {
        out.write(buffer, 0, nRead);
      }
    }
    finally {
      if (is != null) {
        // Only the attachment's own stream is closed here. The zip stream stays open for the next
        // entry.
        is.close();
      }
    }
  }

  public void close() {
    if (zos != null) {
      try {
        zos.close();
        // Cleanup runs only after the archive is finished without error. An IOException from close
        // skips it and is dropped.
        eraseReportsIfTooMany();
      }
      catch (IOException e) {        
      }
    }
  }

  private void eraseReportsIfTooMany() {
    List<String> currentReportFiles = getCurrentReportFiles(new File(getFlightRecordingFolder()).listFiles());
    if (currentReportFiles.size() > flightRecorderReporterConfiguration.getMaximalNumberOfReportFiles()) {
      // Sorting is by full path string, so order follows the identifier text: "recording10.zip"
      // sorts before "recording9.zip". Only one file is deleted per close.
      Collections.sort(currentReportFiles);
      new File(currentReportFiles.get(0)).delete();
    }
  }

  private static List<String> getCurrentReportFiles(File[] files) {
    List<String> candidates = new ArrayList<>();
    for (File f : files) {
      String name = f.getName();
      // Only files with both the recording prefix and the .zip ending count toward the limit.
      // Other files in the folder are left alone.
      if (name.startsWith(FLIGHTRECORDING_PREFIX) && name.endsWith(ZIP_FILE_ENDING)) {
        candidates.add(f.getAbsolutePath());
      }
    }
    return candidates;
  }

  public String getReportPath() {
    // The name is appended to the folder with no separator between them.
    return getFlightRecordingFolder() + getFlightRecordingName(reportIdentifier);
  }
}
