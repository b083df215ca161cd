/*
 * Registers a FlightRecorderServiceBinder as an OSGi ServicesBinder service when the bundle
 * starts, and withdraws that registration when it stops.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.injection.ServicesBinder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Kept from start so that stop can unregister the same service.
     */
    private ServiceRegistration registration;

    @Override
    public void start(BundleContext context) throws Exception {
        registration = context.registerService(ServicesBinder.class.getName(), new FlightRecorderServiceBinder(), null);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        registration.unregister();
    }

}
