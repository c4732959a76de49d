/*
 * Wires the server together and controls its lifetime: main takes one settings-file argument,
 * calls start, blocks until INT or TERM arrives, then calls stop. start builds the parts in
 * dependency order: settings, logic, the Spring context, the one-off conversions, the report
 * thread, and last the web server. It keeps the pieces that stop needs, and stop takes them down
 * in roughly the reverse order.
 */
package com.albenex.pss.manager;

import com.albenex.pss.manager.logic.report.ReportJobScheduler;
import com.albenex.pss.manager.logic.report.ScheduledReportThread;
import com.albenex.pss.manager.model.InitSettings;
import com.albenex.pss.manager.model.InstallationFlagHandler;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.webserver.PssWebServer;
import com.albenex.pss.spring.ApplicationContextHolder;
import com.albenex.pss.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import sun.misc.Signal;

/**
 * Starts the server: java com.albenex.pss.manager.PssManager settings.properties. It runs until
 * the process is stopped (Ctrl-C), then shuts everything down.
 */
public class PssManager {
	private static final Log LOG = Log.makeLog();

	private final Logic logic;
	private final ReportJobScheduler scheduler;
	private final PssWebServer webServer;

	private PssManager(Logic logic, ReportJobScheduler scheduler, PssWebServer webServer) {
		this.logic = logic;
		this.scheduler = scheduler;
		this.webServer = webServer;
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		// Any other argument count prints usage and exits with status 2, before anything is
		// opened.
		if (args.length != 1) {
			System.err.println("Usage: PssManager <settings file>");
			System.exit(2);
		}
		// Sets the java.util.logging SimpleFormatter pattern before anything logs: date, time,
		// level, logger name, message and any thrown exception, one record per line.
		System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tF %1$tT %4$s %3$s: %5$s%6$s%n");
		PssManager manager = start(new File(args[0]));
		// Stopping on the main thread, rather than in a shutdown hook, keeps the log open until
		// the end.
		CountDownLatch stopRequested = new CountDownLatch(1);
		// Both signals only count the latch down, replacing the default handling that would end
		// the JVM, so the handler returns at once and the real shutdown runs on the main thread.
		for (String signal : List.of("INT", "TERM")) {
			Signal.handle(new Signal(signal), s -> stopRequested.countDown());
		}
		stopRequested.await();
		manager.stop();
	}

	/**
	 * Opens (and upgrades) the database, builds the Spring context, runs the one-off conversions,
	 * and starts the scheduled reports and the REST API.
	 */
	public static PssManager start(File settingsFile) throws IOException {
		InitSettings initSettings = new InitSettings(settingsFile);
		Logic logic = new Logic(initSettings);
		// The context is initialised after Logic exists and before getBean below, which needs it.
		ApplicationContextHolder.INSTANCE.init(logic, false);
		InstallationFlagHandler installationFlagHandler = new InstallationFlagHandler(logic);
		// The conversions run before the report thread and the web server start, so no other part
		// of the server is using the data yet.
		installationFlagHandler.createAssistedTranscriptsFromManualTranscripts();
		installationFlagHandler.createTranscriptionFilesFromMetadata();
		ReportJobScheduler scheduler = ApplicationContextHolder.INSTANCE.getBean(ReportJobScheduler.class);
		ScheduledReportThread.create(scheduler, logic, logic.getServerListeners()).start();
		PssWebServer webServer = PssWebServer.start(initSettings.getServerPort());
		// Logs the port the running server reports rather than the configured value.
		LOG.info("Server listening on http://localhost:%s/api", webServer.getPort());
		return new PssManager(logic, scheduler, webServer);
	}

	public PssWebServer getWebServer() {
		return webServer;
	}

	/**
	 * Stops the REST API and the scheduled reports, closes the Spring context (which joins the
	 * report thread) and the database.
	 */
	public void stop() {
		LOG.info("Server stopping");
		// The web server stops first so no new requests arrive, then the scheduler and the Spring
		// context, and the database closes last because the others may still use it while
		// stopping.
		webServer.stop();
		scheduler.shutdown();
		ApplicationContextHolder.INSTANCE.close();
		logic.close();
		LOG.info("Server stopped");
	}
}
