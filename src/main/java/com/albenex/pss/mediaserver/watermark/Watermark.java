/*
 * A plain settings object for one watermark, whose public fields are read by the watermark helpers
 * and builders.
 */
package com.albenex.pss.mediaserver.watermark;

import java.util.UUID;

/**
 * Text drawn over played and exported video. fontSize is a percentage of the picture height and
 * lineSpace a multiple of the font size; opacities run from 0 to 1.
 */
public class Watermark {
    public UUID id;
    public String text;
    public WatermarkPosition position;
    public String textColour;
    /**
     * For example, 5 on a picture 1080 pixels high gives 54 pixels.
     */
    public double fontSize;
    public double fontOpacity;
    public double backgroundOpacity;
    public double lineSpace;
    public double rotationAngle;
    public boolean autoTilingEnabled;
}
