/*
 * A Spring component bean with no fields or methods of its own.
 */
package com.albenex.pss.manager.logic.report.action;

import org.springframework.stereotype.Component;

@Component
public class ReportRetrier {
}
