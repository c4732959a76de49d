/*
 * Implementations return the redaction filter's shape for a watermark at a given display size,
 * with separate methods for playback and for export.
 */
package com.albenex.pss.mediaserver.watermark;

import com.albenex.pss.util.redact.RedactFilterShapeInfo;

import java.awt.Dimension;

/** Turns a watermark into the redaction filter's shape, for playback or for export. */
public interface WatermarkRedactionBuilder {
    RedactFilterShapeInfo build(Watermark watermark, Dimension displaySize);

    RedactFilterShapeInfo buildForExport(Watermark watermark, Dimension displaySize);
}
