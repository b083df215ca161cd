/*
 * Rate gate: checkAndSet accepts a time only if it is at least minimumDelayMS after the last
 * accepted time, e.g. with 500 ms after 1000, 1400 fails and 1500 passes.
 */
package com.ur.polyscope.flightrecorder.internal;

import java.util.Date;

public class MinimumDelay {
  private final long minimumDelayMS;
  private Date last=null;
  
  public MinimumDelay(long minimumDelayMS) {
    this.minimumDelayMS=minimumDelayMS;
  }
  
  public synchronized boolean checkAndSet(Date time) {
    // The first call always passes because last is still null; rejected times never move last.
    boolean result=last==null || last.getTime()+minimumDelayMS<=time.getTime();
    if (result) {
      last=time;
    }
    return result;
  }
}
