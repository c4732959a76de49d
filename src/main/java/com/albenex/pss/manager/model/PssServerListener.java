/*
 * Declares the server events a listener may receive. Every method defaults to doing nothing, so an
 * implementation overrides only the events it needs.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.model.reports.ReportJob;

public interface PssServerListener {
	default void error(Throwable error) {
	}

	default void reportJobAdded(ReportJob job) {
	}

	default void reportJobUpdated(ReportJob job) {
	}

	default void reportJobDeleted(ReportJob job) {
	}

	default void reportJobProgress(ReportJob job, Integer percentComplete, String status) {
	}

	default void videoFileDeleted(VideoFile videoFile) {
	}

	default void videoFileUpdated(VideoFile videoFile) {
	}

	default void videoFileDownloaded(VideoFile videoFile) {
	}
}
