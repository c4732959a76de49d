/*
 * Each fire method wraps its event in a lambda and hands it to fire, which calls every listener in
 * turn on the caller's thread.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The listeners registered with the server; each event goes to every one of them. A listener that
 * throws is logged and does not stop the others.
 */
public class PssServerListenerSet {
	private static final Log LOG = Log.makeLog();
	/**
	 * Copy-on-write lets listeners be added from any thread while an event is being delivered; a
	 * delivery already running keeps iterating the list as it was when it began.
	 */
	private final List<PssServerListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(PssServerListener listener) {
		listeners.add(listener);
	}

	public void fireError(Throwable error) {
		fire(listener -> listener.error(error));
	}

	public void fireReportJobProgress(ReportJob job, Integer percentComplete, String status) {
		fire(listener -> listener.reportJobProgress(job, percentComplete, status));
	}

	public void fireReportJobDeleted(ReportJob job) {
		fire(listener -> listener.reportJobDeleted(job));
	}

	public void fireReportJobUpdated(ReportJob job) {
		fire(listener -> listener.reportJobUpdated(job));
	}

	public void fireReportJobAdded(ReportJob job) {
		fire(listener -> listener.reportJobAdded(job));
	}

	public void fireVideoFileDeleted(VideoFile videoFile) {
		fire(listener -> listener.videoFileDeleted(videoFile));
	}

	public void fireVideoFileUpdated(VideoFile videoFile) {
		fire(listener -> listener.videoFileUpdated(videoFile));
	}

	public void fireVideoFileDownloaded(VideoFile videoFile) {
		fire(listener -> listener.videoFileDownloaded(videoFile));
	}

	/**
	 * Delivery is synchronous, so a slow listener holds up the caller and every listener after it.
	 */
	private void fire(Consumer<PssServerListener> event) {
		for (PssServerListener listener : listeners) {
			try {
				event.accept(listener);
			} catch (RuntimeException e) {
				LOG.error(e, "Server listener %s failed", listener);
			}
		}
	}
}
