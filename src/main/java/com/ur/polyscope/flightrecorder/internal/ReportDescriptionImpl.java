/*
 * Holds one report's incident time, identifier, summary and completion flag. The package updates
 * the summary and the completion flag under one lock, and immutableCopy hands out a snapshot built
 * under the same lock.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.ReportDescription;

import java.util.Date;

public final class ReportDescriptionImpl implements ReportDescription {
  private final Date incidentTime;
  private String summary;
  private String reportIdentifier;
  private boolean isCompleted;
  /**
   * Private lock that guards the summary and completion writes and the copy constructor, so a copy
   * never mixes an old summary with a new flag.
   */
  private final Object synchronizerForModification = new Object();
  
  ReportDescriptionImpl(Date incidentTime, String reportIdentifier) {
    this.incidentTime = incidentTime;
    this.reportIdentifier = reportIdentifier;
  }
  
  /**
   * Takes the original's lock so all four fields are read together against concurrent
   * updateSummary or setCompleted calls.
   */
  private ReportDescriptionImpl(ReportDescriptionImpl original) {
    synchronized (original.synchronizerForModification) {
      this.incidentTime = original.incidentTime;
      this.reportIdentifier = original.reportIdentifier;
      this.summary = original.summary;
      this.isCompleted = original.isCompleted;
    }
  }
  
  void updateSummary(String summary) {
    synchronized(synchronizerForModification) {
      this.summary = summary;
    }
  }
  
  /**
   * Locks both this object's monitor and the modification lock; other writers only take the
   * modification lock.
   */
  synchronized void setCompleted(boolean completed) {
    synchronized(synchronizerForModification) {
      this.isCompleted = completed;
    }
  }
  
  @Override
  public String getSummary() {
    return summary;
  }
  
  @Override
  public String getReportId() {
    return reportIdentifier;
  }
  
  @Override
  public Date getIncidentTime() {
    return incidentTime;
  }
  
  @Override
  public boolean isCompleted() {
    return isCompleted;
  }
  
  /**
   * Later updates to this object don't reach the returned snapshot, which is typed only as
   * ReportDescription.
   */
  ReportDescription immutableCopy() {
    return new ReportDescriptionImpl(this);
  }
}
