package com.albenex.pss.rug.pages;

/**
 * The outcome of handling a page.
 */
public class PageHandleResult {
	/**
	 * Shared instance: handled() always returns this one, and its isHandled is true.
	 */
	private static final PageHandleResult HANDLED = new PageHandleResult(true);
	private final boolean handled;

	private PageHandleResult(boolean handled) {
		this.handled = handled;
	}

	public static PageHandleResult handled() {
		return HANDLED;
	}

	public boolean isHandled() {
		return handled;
	}
}
