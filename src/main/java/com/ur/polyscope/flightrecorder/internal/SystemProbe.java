/*
 * A flight recorder probe that has no background work. Everything is gathered when a report is
 * written. Write prints runtime statistics, system properties, environment variables and a thread
 * list, in that order, each block ending with a blank line. getFileAttachments adds three log
 * files and the output of df and ps.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;

import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SystemProbe implements FlightRecorderProbe {
  /**
   * Passed with each log file to AttachmentCollector; 1048576 is 1024 × 1024.
   */
  private static final int LOG_TAIL_LENGTH = 1048576;

  @Inject
  public SystemProbe() {
  }
  
  @Override
  public String getName() {
    return "System Probe";//$NON-NLS-1$
  }

  @Override
  public void start() {
  }
  
  @Override
  public void stop() {
  }
  
  @Override
  public void write(PrintStream ps) {
    writeStatistics(ps);
    writeSystemProperties(ps);
    writeEnvironment(ps);
    writeThreadDump(ps);
  }
  
  private void writeStatistics(PrintStream ps) {
    // An empty path resolved to absolute gives the working directory, so the storage figures
    // describe the filesystem holding it.
    File file = new File("").getAbsoluteFile();
    ps.println("System Time: "+new Date());
    ps.println("Free Storage: "+file.getFreeSpace());
    ps.println("Total Storage: "+file.getTotalSpace());
    ps.println("Free Memory: "+Runtime.getRuntime().freeMemory());
    ps.println("Total Memory: "+Runtime.getRuntime().totalMemory());
    ps.println("Max Memory: "+Runtime.getRuntime().maxMemory());
    // The JDK returns a negative value here when the platform cannot give a load average.
    ps.println("System Load Average: "+ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage());
    ps.println("Loaded Class Count: "+ManagementFactory.getClassLoadingMXBean().getLoadedClassCount());
    ps.println("Total Loaded Class Count: "+ManagementFactory.getClassLoadingMXBean().getTotalLoadedClassCount());
    // getBootClassPath throws UnsupportedOperationException on VMs without boot class path
    // support, hence the check.
    if (ManagementFactory.getRuntimeMXBean().isBootClassPathSupported()) {
      ps.println("Boot Class Path: "+ManagementFactory.getRuntimeMXBean().getBootClassPath());
    }
    ps.println("Class Path: "+ManagementFactory.getRuntimeMXBean().getClassPath());
    ps.println("Library Path: "+ManagementFactory.getRuntimeMXBean().getLibraryPath());
    // Uptime is in milliseconds.
    ps.println("VM Uptime: "+ManagementFactory.getRuntimeMXBean().getUptime());
    ps.println("VM Name: "+ManagementFactory.getRuntimeMXBean().getVmName());
    ps.println("VM Vendor: "+ManagementFactory.getRuntimeMXBean().getVmVendor());
    ps.println("VM Version: "+ManagementFactory.getRuntimeMXBean().getVmVersion());
    ps.println();    
  }
  
  private void writeEnvironment(PrintStream ps) {
    ps.println("Environment:");//$NON-NLS-1$
    for(Map.Entry<String, String> e:System.getenv().entrySet()) {
      ps.println(e.getKey()+"="+e.getValue());//$NON-NLS-1$
    }
    ps.println();
  }

  private void writeSystemProperties(PrintStream ps) {
    ps.println("System Properties:");//$NON-NLS-1$
    for(Map.Entry<Object, Object> e:System.getProperties().entrySet()) {
      ps.println(e.getKey()+"="+e.getValue());//$NON-NLS-1$
    }
    ps.println();
  }

  private void writeThreadDump(PrintStream ps) {
    ps.println("Thread Dump:");//$NON-NLS-1$
    // Only each thread's id, name and state are printed. The stack frames in the map values are
    // not written.
    for(Map.Entry<Thread, StackTraceElement[]> e:Thread.getAllStackTraces().entrySet()) {
      Thread t=e.getKey();
      ps.format("Thread #%s: %s (%s)\n", t.getId(), t.getName(), t.getState());//$NON-NLS-1$
    }
    ps.println();
  }
  
  @Override
  public List<FlightRecorderAttachment> getFileAttachments() {
    // Attachments come back in the order they are collected here: the three logs, then df, then
    // ps.
    AttachmentCollector ac = new AttachmentCollector();
    ac.collect(new File("/var/log/critical"), LOG_TAIL_LENGTH); //$NON-NLS-1$
    ac.collect(new File("/var/log/kern.log"), LOG_TAIL_LENGTH); //$NON-NLS-1$
    ac.collect(new File("/var/log/Xorg.0.log"), LOG_TAIL_LENGTH); //$NON-NLS-1$
    ac.collect(new FlightRecorderCommandAttachment("df", "df -h")); //$NON-NLS-1$ //$NON-NLS-2$
    ac.collect(new FlightRecorderCommandAttachment("ps", "ps -eLo pid,tid,class,rtprio,ni,pri,psr,pcpu,stat,wchan:20,comm")); //$NON-NLS-1$ //$NON-NLS-2$
    return ac.asList();
  }
}
