/*
 * A shared helper that writes CSV rows and reports progress once per thousand rows.
 */
package com.albenex.pss.manager.model.reports;

import com.albenex.pss.manager.logic.report.ReportSession;
import com.opencsv.CSVWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.commons.lang3.mutable.MutableInt;
import org.springframework.stereotype.Component;

@Component
public class ReportHandlerService {

	/**
	 * Writes one row; after every thousandth row (processed counts them) the writer is flushed
	 * and the progress reported.
	 */
	public void writeProcessedRows(ReportSession session, CSVWriter writer, MutableInt processed, List<String> values) {
		writer.writeNext(values.toArray(new String[0]));
		// The caller must increment processed before each call. With counts 1, 2 and so on, the
		// flush fires at 1000, 2000 and every thousand after; a count left at 0 flushes on every
		// row.
		if (processed.intValue() % 1000 == 0) {
			try {
				writer.flush();
			} catch (IOException e) {
				// Rethrown unchecked, so the method declares no checked exception.
				throw new UncheckedIOException("Error flushing CSV writer", e);
			}
			session.progressChanged(null, "Processed " + processed + " rows...");
		}
	}
}
