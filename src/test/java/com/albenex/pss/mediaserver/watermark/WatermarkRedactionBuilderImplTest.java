/*
 * Checks how a watermark becomes a redaction-filter text shape for a given frame size. The builder
 * trims the text, scales font size and line spacing to the frame height, and copies the id and the
 * position's text flags. Playback shapes always wrap words; export shapes wrap only when
 * auto-tiling is on.
 */
package com.albenex.pss.mediaserver.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.util.redact.RedactFilterShapeInfo;

import java.awt.Dimension;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class WatermarkRedactionBuilderImplTest {

    @Test
    void worksOutSizesAndWrapsForPlaybackButNotExportUnlessTiling() {
        Watermark watermark = new Watermark();
        watermark.id = UUID.randomUUID();
        watermark.text = "  Officer 12 \\n\n  CONFIDENTIAL ";
        watermark.position = WatermarkPosition.BOTTOM_RIGHT;
        watermark.textColour = "#ffffff";
        watermark.fontSize = 5;
        watermark.lineSpace = 1.5;
        watermark.fontOpacity = 0.8;
        WatermarkRedactionBuilder builder = new WatermarkRedactionBuilderImpl(new WatermarkTextProcessor());

        RedactFilterShapeInfo playback = builder.build(watermark, new Dimension(1920, 1080));
        assertEquals(watermark.id.toString(), playback.id);
        // The escaped "\n" next to a real line break yields a single break, and every line is
        // trimmed.
        assertEquals("Officer 12\nCONFIDENTIAL", playback.text);
        // fontSize is a percentage of frame height: 5 × 1080 / 100 = 54.
        assertEquals(54.0, playback.fontSize);
        // lineSpace multiplies the scaled font size: 1.5 × 54 = 81.
        assertEquals(81.0, playback.lineSpace);
        assertEquals(WatermarkPosition.BOTTOM_RIGHT.redactionFilterTextFlags, playback.textFlags);
        assertTrue(playback.wordWrap);

        assertFalse(builder.buildForExport(watermark, new Dimension(640, 480)).wordWrap);
        watermark.autoTilingEnabled = true;
        assertTrue(builder.buildForExport(watermark, new Dimension(640, 480)).wordWrap);
    }
}
