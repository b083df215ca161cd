// Stand-in for PolyScope, the teach-pendant program that hosts this bundle (not here): it embeds an
// Apache Felix framework, starts the bundle jar given as the first argument, joins the bundle's
// ServicesBinder services with Guice through the com.ur.injection stand-in, and has its own
// FlightRecorderConsumer report one incident, whose report it prints once completed.
package com.ur.polyscope;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.ReportDescription;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class PolyScopeStandIn {

    // The API at the version the bundle exports it, so that the bundle imports the host's copy and shares its types.
    private static final String HOST_PACKAGES =
            "com.ur.injection,com.ur.util.logging,com.ur.util.event,javax.inject,com.ur.polyscope.flightrecorder;version=1.0.0";

    private static final int INCIDENT_DELAY_MS = 3000;

    public static Framework startFramework(String storage) throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, storage);
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, HOST_PACKAGES);
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        return framework;
    }

    /** Binds the consumer and each ServicesBinder into one injector, then has each load. */
    public static void load(final Collection<ServicesBinder> servicesBinders,
            final Class<? extends FlightRecorderConsumer> consumer) {
        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                Binder binder = new Binder(binder());
                binder.bindToExtensionPoint(FlightRecorderConsumer.class, consumer);
                for (ServicesBinder servicesBinder : servicesBinders) {
                    servicesBinder.bind(binder);
                }
            }
        });
        for (ServicesBinder servicesBinder : servicesBinders) {
            servicesBinder.load(new Builder(injector));
        }
    }

    public static void main(String[] args) throws Exception {
        Framework framework = startFramework("target/felix-cache");
        BundleContext context = framework.getBundleContext();
        Bundle bundle = context.installBundle(new File(args[0]).toURI().toString());
        bundle.start();

        List<ServicesBinder> servicesBinders = new ArrayList<ServicesBinder>();
        for (ServiceReference<?> reference : context.getServiceReferences(ServicesBinder.class.getName(), null)) {
            servicesBinders.add((ServicesBinder) context.getService(reference));
        }
        load(servicesBinders, IncidentConsumer.class);

        ReportDescription report = IncidentConsumer.report;
        while (!report.isCompleted()) {
            Thread.sleep(100);
        }
        System.out.println("Report id: " + report.getReportId());
        System.out.println("Report: " + System.getProperty("user.home") + "/flightreports/recording"
                + report.getReportId() + ".zip");
        System.out.println(report.getSummary());

        bundle.stop();
        framework.stop();
        framework.waitForStop(10000);
        System.exit(0);
    }

    public static class IncidentConsumer implements FlightRecorderConsumer {
        static ReportDescription report;

        @Override
        public void setFlightRecorder(FlightRecorder flightRecorder, FlightRecorderReporter reporter) {
            report = flightRecorder.reportIncident(new IllegalStateException("PolyScope stand-in incident"),
                    INCIDENT_DELAY_MS);
        }
    }
}
