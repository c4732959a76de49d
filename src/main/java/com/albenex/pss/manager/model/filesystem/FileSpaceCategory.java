/*
 * Lists the two categories of file space: videos and reports.
 */
package com.albenex.pss.manager.model.filesystem;

public enum FileSpaceCategory {
	/**
	 * Declaration order sets each constant's ordinal() value.
	 */
	VIDEOS, REPORTS
}
