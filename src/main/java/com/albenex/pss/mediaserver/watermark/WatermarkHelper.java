/*
 * Converts a watermark's relative sizes into pixels for a given display size.
 */
package com.albenex.pss.mediaserver.watermark;

import java.awt.Dimension;

public class WatermarkHelper {

    private WatermarkHelper() {
    }

    /** The font size in pixels: the watermark's percentage of the display height. */
    public static double calculateActualFontSize(Watermark watermark, Dimension displaySize) {
        // Dividing by 100.0 keeps fractions: 5 × 1080 / 100.0 = 54.0.
        return watermark.fontSize * displaySize.height / 100.0;
    }

    /** The line spacing in pixels: lineSpace times the font size, at most the display height. */
    public static double calculateActualLineSpace(double lineSpace, double fontSize, Dimension displaySize) {
        // For example, 1.5 × 54 gives 81 pixels, capped at the display height.
        return Math.min(lineSpace * fontSize, displaySize.height);
    }
}
