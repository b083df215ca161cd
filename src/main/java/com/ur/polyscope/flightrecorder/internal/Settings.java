/*
 * Sizes the flight recorder window as 30 seconds of packages: 15000 on G5 and 3750 otherwise.
 */
package com.ur.polyscope.flightrecorder.internal;

public class Settings {
  private static final int TIME_IN_SECONDS = 30;
  public static int flightRecorderWindowSizeInPackages() {
    return isG5() ? 500*TIME_IN_SECONDS : 125*TIME_IN_SECONDS;
  }
  
  public static boolean isG5() {
    // A missing polyscope.generation property counts as g3, and the comparison ignores case.
    return System.getProperty("polyscope.generation", "g3").equalsIgnoreCase("g5");
  }
}
