package com.albenex.pss.manager.logic.report.action;

import org.springframework.stereotype.Component;

/**
 * Retries failed report jobs for the report resources.
 */
@Component
public class ReportRetrier {
}
