package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.injection.ServicesBinder;
import com.ur.polyscope.PolyScopeStandIn;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.ReportDescription;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlightRecorderServiceBinderTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    public static class Consumer implements FlightRecorderConsumer {
        /**
         * Static because the injector creates the consumer, so the test has no handle on the
         * instance.
         */
        static FlightRecorder recorder;
        static FlightRecorderReporter reporter;

        @Override
        public void setFlightRecorder(FlightRecorder flightRecorder, FlightRecorderReporter flightRecorderReporter) {
            recorder = flightRecorder;
            reporter = flightRecorderReporter;
        }
    }

    @Test(timeout = 60000)
    public void consumerGetsTheRecorderWhoseReportHoldsEveryProbe() throws Exception {
        System.setProperty("user.home", home.getRoot().getPath());
        PolyScopeStandIn.load(Collections.<ServicesBinder>singletonList(new FlightRecorderServiceBinder()), Consumer.class);
        assertTrue(Consumer.recorder instanceof FlightRecorderImpl);
        assertTrue(Consumer.reporter instanceof FileSystemReporter);

        ReportDescription report = Consumer.recorder.reportIncident(new IllegalStateException("arm stopped"), 0);
        // Completion is polled; the test timeout bounds a report that never completes.
        while (!report.isCompleted()) {
            Thread.sleep(50);
        }
        for (String part : new String[] {"== Incident Report ==", "== Controller Files Probe ==",
                "== Controller Probe ==", "== System Probe ==", "java.lang.IllegalStateException: arm stopped",
                "at " + getClass().getName() + ".consumerGets"}) {
            assertTrue(part, report.getSummary().contains(part));
        }
        assertTrue(TestStreams.unzip(((FileSystemReporter) Consumer.reporter).getReport(report.getReportId())).keySet()
                .containsAll(Arrays.asList("summary.log", "files/realtimedata.csv", "files/df", "files/ps")));
        assertNull(Consumer.recorder.reportIncident());
    }
}
