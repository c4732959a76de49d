/*
 * Lets a task report completion and failure to other threads through two volatile fields; a
 * LongTaskListener is handed the task so it can follow it.
 */
package com.albenex.pss.manager.model;

/** A task that runs on a thread of its own; a listener is given the task to follow it. */
public abstract class LongTask {

	public interface LongTaskListener {
		void setLongTask(LongTask task);
	}

	private volatile boolean finished;
	private volatile Throwable error;

	public boolean isFinished() {
		return finished;
	}

	/** What stopped the task, or null if it succeeded or is still running. */
	public Throwable getError() {
		return error;
	}

	protected void finished(Throwable error) {
		// The error is written before finished, so a thread that sees finished as true also sees
		// the error.
		this.error = error;
		this.finished = true;
	}
}
