/*
 * Passes paging bounds into a search and can carry the search's total back out.
 */
package com.albenex.pss.manager.model.search;

/**
 * Which page of results a search returns: maxResults results from firstResult on. A search asked
 * to calculate the total sets totalCount.
 */
public class PagedSearchSpec {
	public final int firstResult;
	public final int maxResults;
	/**
	 * Stays null until a search that was asked to count fills it.
	 */
	public Long totalCount;

	public PagedSearchSpec(int firstResult, int maxResults) {
		this.firstResult = firstResult;
		this.maxResults = maxResults;
	}
}
