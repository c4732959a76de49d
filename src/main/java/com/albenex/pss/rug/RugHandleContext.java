/*
 * Bundles three per-request references for page handlers.
 */
package com.albenex.pss.rug;

import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

/** One page request: the values handed to the page, the visit it belongs to, and the response. */
public class RugHandleContext {
	private final Map<String, Object> heap;
	private final Object visit;
	private final HttpServletResponse response;

	public RugHandleContext(Map<String, Object> heap, Object visit, HttpServletResponse response) {
		// The map is kept as given, not copied, so entries a handler adds are seen by whoever
		// passed the map in.
		this.heap = heap;
		this.visit = visit;
		this.response = response;
	}

	public Map<String, Object> getHeap() {
		return heap;
	}

	public Object getVisit() {
		return visit;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
