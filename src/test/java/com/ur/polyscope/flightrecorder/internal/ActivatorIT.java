/*
 * Starts an embedded OSGi framework and installs the packaged bundle jar named by the bundle.jar
 * system property. Starting the bundle must register a ServicesBinder implemented by
 * FlightRecorderServiceBinder. Stopping the bundle must withdraw that registration. The framework
 * is stopped in a finally block, so a failing assertion still shuts it down.
 */
package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ur.injection.ServicesBinder;
import com.ur.polyscope.PolyScopeStandIn;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/** Runs on the bundle jar that the build packaged (failsafe's bundle.jar). */
public class ActivatorIT {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void startRegistersTheServicesBinderAndStopUnregistersIt() throws Exception {
        Framework framework = PolyScopeStandIn.startFramework(storage.getRoot().getPath());
        try {
            BundleContext context = framework.getBundleContext();
            Bundle bundle = context.installBundle(new File(System.getProperty("bundle.jar")).toURI().toString());
            bundle.start();
            ServicesBinder binder = (ServicesBinder) context.getService(
                    context.getServiceReference(ServicesBinder.class.getName()));
            // Compared by name because the binder's class comes from the bundle's class loader, so
            // comparing it with the test's own copy of the class could fail.
            assertEquals(FlightRecorderServiceBinder.class.getName(), binder.getClass().getName());
            bundle.stop();
            assertNull(context.getServiceReference(ServicesBinder.class.getName()));
        } finally {
            framework.stop();
            framework.waitForStop(10000);
        }
    }
}
