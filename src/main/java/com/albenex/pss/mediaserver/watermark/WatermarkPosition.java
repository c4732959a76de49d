/*
 * Each position combines one horizontal flag and one vertical flag with bitwise OR, giving the
 * value passed on to the redaction filter.
 */
package com.albenex.pss.mediaserver.watermark;

/**
 * Where a watermark sits on the picture, with the redaction filter's text alignment flags for it.
 */
public enum WatermarkPosition {
    /**
     * The flags are qualified by the enum name because a simple-name reference to a static field
     * declared later is a compile error here. TOP_LEFT is 1|8 = 9.
     */
    TOP_LEFT(WatermarkPosition.LEFT | WatermarkPosition.TOP),
    TOP_RIGHT(WatermarkPosition.RIGHT | WatermarkPosition.TOP),
    CENTRE(WatermarkPosition.CENTRE_H | WatermarkPosition.MIDDLE),
    BOTTOM_LEFT(WatermarkPosition.LEFT | WatermarkPosition.BOTTOM),
    BOTTOM_RIGHT(WatermarkPosition.RIGHT | WatermarkPosition.BOTTOM);

    /**
     * Horizontal flags use bits 1, 2 and 4 and vertical flags use 8, 16 and 32, so any pair
     * combines without overlap; BOTTOM_RIGHT is 4|32 = 36.
     */
    static final int LEFT = 1;
    static final int CENTRE_H = 2;
    static final int RIGHT = 4;
    static final int TOP = 8;
    static final int MIDDLE = 16;
    static final int BOTTOM = 32;

    public final int redactionFilterTextFlags;

    WatermarkPosition(int redactionFilterTextFlags) {
        this.redactionFilterTextFlags = redactionFilterTextFlags;
    }
}
