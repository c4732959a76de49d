package com.albenex.pss.manager.model.filesystem;

/**
 * What a file space stores.
 */
public enum FileSpaceCategory {
	VIDEOS, REPORTS
}
