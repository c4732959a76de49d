/*
 * One page of search results plus the count of all matches, used for paging.
 */
package com.albenex.pss.manager.model.search;

import java.util.List;

public class PagedSearchResults<T> {
	public final List<T> results;
	public final long totalCount;

	public PagedSearchResults(List<T> results, long totalCount) {
		this.results = results;
		this.totalCount = totalCount;
	}
}
