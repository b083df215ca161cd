/*
 * Wires the flight recorder into the injection framework. It adds the controller files, controller
 * monitoring and system probes to the FlightRecorderProbe extension point. It binds
 * FlightRecorderImpl and FileSystemReporter to their interfaces, and load then requests a
 * FlightRecorderSetter from the builder.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;

public class FlightRecorderServiceBinder implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        binder.bindToExtensionPoint(FlightRecorderProbe.class, ControllerFilesProbe.class);
        binder.bindToExtensionPoint(FlightRecorderProbe.class, ControllerMonitoringProbe.class);
        binder.bindToExtensionPoint(FlightRecorderProbe.class, SystemProbe.class);
        binder.bindClass(FlightRecorder.class, FlightRecorderImpl.class);
        binder.bindClass(FlightRecorderReporter.class, FileSystemReporter.class);
    }

    @Override
    public void load(Builder builder) {
        builder.get(FlightRecorderSetter.class);
    }
}
