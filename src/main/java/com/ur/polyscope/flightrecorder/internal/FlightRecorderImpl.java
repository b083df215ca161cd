/*
 * Flight recorder that schedules an incident report built from every registered probe when asked.
 * The constructor starts all probes and adds a shutdown hook that stops them. Each reportIncident
 * call is throttled by a MinimumDelay. An accepted call gets a ReportDescriptionImpl and queues a
 * CreateIncidentReportTask on the executor. That task opens the reporter, writes an incident
 * section followed by each probe's text and attachments, and closes the reporter. It then marks
 * the description completed and stores a copy of the text as its summary.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.ReportDescription;
import com.ur.util.event.EventManager;
import com.ur.util.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

// This class must be @Singleton, otherwise the minimum delay logic doesn't work
@Singleton
public class FlightRecorderImpl implements FlightRecorder {

    /**
     * Passed to MinimumDelay by the injected constructor, so accepted incidents are at least 30
     * seconds apart.
     */
    private static final int MINIMUM_REPORTING_DELAY_MS = 30000;

    private final MinimumDelay minimumDelay;

    /**
     * The injected constructor uses a single-thread scheduler, so reports are written one at a
     * time.
     */
    private final ScheduledExecutorService executor;

    private final Collection<FlightRecorderProbe> probes;

    private final FlightRecorderReporter reporter;

    @Inject
    public FlightRecorderImpl(EventManager eventManager, Set<FlightRecorderProbe> probes, FlightRecorderReporter reporter) {
        this(Executors.newSingleThreadScheduledExecutor(), eventManager, probes, reporter, MINIMUM_REPORTING_DELAY_MS);
    }

    public FlightRecorderImpl(ScheduledExecutorService executor, EventManager eventManager,
            final Set<FlightRecorderProbe> probes, FlightRecorderReporter reporter, long minimumDelayMS) {
        this.executor = executor;
        this.probes = probes;
        this.reporter = reporter;

        minimumDelay = new MinimumDelay(minimumDelayMS);

        Log.info("generated flight recorder");
        for (FlightRecorderProbe probe : probes) {
            probe.start();
        }
        // Stops every probe when the JVM exits, so background probe threads such as the controller
        // monitor are told to end.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                for (FlightRecorderProbe probe : probes) {
                    probe.stop();
                }
            }
        });
    }

    @Override
    public ReportDescription reportIncident() {
        // A null exception and a zero delay, so the report is scheduled to run at once.
        return reportIncident(null, 0);
    }

    @Override
    public ReportDescription reportIncident(int delayMS) {
        return reportIncident(null, delayMS);
    }

    @Override
    public ReportDescription reportIncident(Throwable exception, int delayMS) {
        return scheduleIncidentReport(exception, delayMS);
    }

    private ReportDescription scheduleIncidentReport(Throwable exception, int delayMS) {
        Date incidentTime = new Date();
        ReportDescriptionImpl reportDescription = null;

        // When checkAndSet rejects the incident, nothing is scheduled and null is returned, so
        // callers must handle a null description.
        if (minimumDelay.checkAndSet(incidentTime)) {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
            // The identifier is the current time to the second, written as year, month and day,
            // then hours, minutes and seconds.
            String reportIdentifier = dateFormat.format(new Date());
            reportDescription = new ReportDescriptionImpl(incidentTime, reportIdentifier);
            Runnable task = new CreateIncidentReportTask(exception, reportDescription);
            // The caller's delay is applied here; the public overloads pass it through unchanged.
            executor.schedule(task, delayMS, TimeUnit.MILLISECONDS);
        } else {
            Log.warning("Incident reporting skipped (too frequent incidents).");
        }

        return reportDescription;
    }

    private final class CreateIncidentReportTask implements Runnable {
        private final Throwable exception;
        private final ReportDescriptionImpl reportDescription;
        /**
         * Collects a copy of every probe's text, which is later stored in the report description.
         */
        private final ByteArrayOutputStream reportProgressSummary;

        private CreateIncidentReportTask(Throwable exception, ReportDescriptionImpl reportDescription) {
            this.exception = exception;
            this.reportDescription = reportDescription;
            reportProgressSummary = new ByteArrayOutputStream();
        }

        @Override
        public void run() {
            // The reporting time is taken when the task runs, so it trails the incident time by at
            // least the scheduling delay.
            doReportIncident(exception, new Date());
        }

        private void doReportIncident(Throwable exception, Date reportingTime) {
            FlightRecorderProbe meta = new IncidentProbe(exception, reportDescription.getIncidentTime(), reportingTime);
            try {
                reporter.open(reportDescription.getReportId());
                writeReport(reporter, meta);
            } catch (Exception x) {
                Log.error("Uncaught exception while reporting incident.", x);
            } finally {
                // The reporter is closed even when writing a probe throws, so a partial report is
                // still finished.
                reporter.close();
            }

            reportDescription.updateSummary(reportProgressSummary.toString());
            // Set only after the reporter is closed and the summary is updated.
            reportDescription.setCompleted(true);
        }

        private void writeReport(FlightRecorderReporter reporter, FlightRecorderProbe meta) {
            // The incident section comes first, ahead of all registered probes.
            writeProbe(reporter, meta);
            for (FlightRecorderProbe probe : probes) {
                writeProbe(reporter, probe);
            }
        }

        private void writeProbe(FlightRecorderReporter reporter, FlightRecorderProbe probe) {
            // Each probe's text goes to both the report and the progress summary, because write is
            // called once for each stream.
            PrintStream summary = new PrintStream(reportProgressSummary);
            PrintStream out = reporter.getWriter();
            out.println("== " + probe.getName() + " ==");
            summary.println("== " + probe.getName() + " ==");
            out.println();
            probe.write(out);
            out.println();
            summary.println();
            probe.write(summary);
            summary.println();
            // getFileAttachments runs once per probe for each report; for the controller
            // monitoring probe this drains its window.
            reporter.addAttachments(probe.getFileAttachments());
        }
    }

    /**
     * Pseudo-probe that describes the incident itself: its times and, when present, the exception
     * stack trace. It has no attachments and its start and stop do nothing.
     */
    private static class IncidentProbe implements FlightRecorderProbe {

        private final Throwable exception;

        private final Date incidentTime;

        private final Date reportingTime;

        public IncidentProbe(Throwable exception, Date incidentTime, Date reportingTime) {
            this.exception = exception;
            this.incidentTime = incidentTime;
            this.reportingTime = reportingTime;
        }

        @Override
        public String getName() {
            return "Incident Report";
        }

        @Override
        public void write(PrintStream out) {
            out.println("Incident Time: " + incidentTime);
            out.println("Reporting Time: " + reportingTime);
            if (exception != null) {
                out.println("Stack Trace:");
                exception.printStackTrace(out);
            }
        }

        @Override
        public List<FlightRecorderAttachment> getFileAttachments() {
            return Collections.emptyList();
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }
}
