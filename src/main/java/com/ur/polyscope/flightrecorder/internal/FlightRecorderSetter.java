/*
 * Hands the one FlightRecorder and FlightRecorderReporter to every injected consumer as soon as
 * the injector builds this object.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;

import java.util.Set;

import javax.inject.Inject;

public class FlightRecorderSetter {
  @Inject
  public FlightRecorderSetter(Set<FlightRecorderConsumer> consumers, FlightRecorder frs, FlightRecorderReporter frr) {
    for(FlightRecorderConsumer consumer:consumers) {
      // Each consumer gets the same two instances, so all consumers share one recorder and one
      // reporter.
      consumer.setFlightRecorder(frs, frr);
    }
  }
}
