/*
 * Turns a watermark into a redaction-filter shape for playback or export. Both public methods go
 * through doBuild, which scales the font size and line spacing to the display size and passes the
 * text through the injected processor. They differ only in the word-wrap request.
 */
package com.albenex.pss.mediaserver.watermark;

import com.albenex.pss.util.redact.RedactFilterShapeInfo;

import java.awt.Dimension;

public class WatermarkRedactionBuilderImpl implements WatermarkRedactionBuilder {

    private final WatermarkTextProcessor watermarkTextProcessor;

    public WatermarkRedactionBuilderImpl(WatermarkTextProcessor watermarkTextProcessor) {
        this.watermarkTextProcessor = watermarkTextProcessor;
    }

    @Override
    public RedactFilterShapeInfo build(Watermark watermark, Dimension displaySize) {
        return doBuild(watermark, displaySize, true);
    }

    @Override
    public RedactFilterShapeInfo buildForExport(Watermark watermark, Dimension displaySize) {
        return doBuild(watermark, displaySize, false);
    }

    private RedactFilterShapeInfo doBuild(Watermark watermark, Dimension displaySize, boolean wordWrap) {
        double fontSize = WatermarkHelper.calculateActualFontSize(watermark, displaySize);
        // The line space is worked out from the font size already scaled above, so this step has
        // to come after it.
        double lineSpace = WatermarkHelper.calculateActualLineSpace(watermark.lineSpace, fontSize, displaySize);

        // Auto tiling forces word wrap on. So buildForExport, which asks for no wrap, still wraps
        // a tiled watermark, and only leaves an untiled one unwrapped.
        final boolean safeWordWrap = wordWrap || watermark.autoTilingEnabled;
        return RedactFilterShapeInfo.forPlaybackWatermark(watermark.id.toString(),
                watermarkTextProcessor.process(watermark.text),
                watermark.position.redactionFilterTextFlags, watermark.textColour, fontSize,
                watermark.fontOpacity, watermark.backgroundOpacity, lineSpace,
                watermark.rotationAngle, watermark.autoTilingEnabled, safeWordWrap);
    }
}
