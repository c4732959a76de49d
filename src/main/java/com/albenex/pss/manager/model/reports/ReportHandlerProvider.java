/*
 * From all ReportHandler beans Spring injects, returns the first whose type matches; an empty
 * Optional means no handler writes that type.
 */
package com.albenex.pss.manager.model.reports;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class ReportHandlerProvider {
	private final List<ReportHandler> handlers;

	public ReportHandlerProvider(List<ReportHandler> handlers) {
		this.handlers = handlers;
	}

	public Optional<ReportHandler> getHandler(ReportType type) {
		return handlers.stream().filter(handler -> handler.getType() == type).findFirst();
	}
}
