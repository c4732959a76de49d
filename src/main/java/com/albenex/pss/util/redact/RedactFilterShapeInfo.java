/*
 * A plain holder of public, mutable fields that describe one text shape for the redaction filter.
 * forPlaybackWatermark fills every field in one call, and nothing here checks or converts the
 * values.
 */
package com.albenex.pss.util.redact;

/** Describes one shape for the redaction filter; a playback watermark is a text shape. */
public class RedactFilterShapeInfo {
	public String id;
	public String text;
	public int textFlags;
	public String textColour;
	public double fontSize;
	public double fontOpacity;
	public double backgroundOpacity;
	public double lineSpace;
	public double rotationAngle;
	public boolean autoTilingEnabled;
	public boolean wordWrap;

	/**
	 * Each argument is copied into the field of the same name, in parameter order. Opacities,
	 * sizes and angles are not range-checked.
	 */
	public static RedactFilterShapeInfo forPlaybackWatermark(String id, String text, int textFlags, String textColour,
			double fontSize, double fontOpacity, double backgroundOpacity, double lineSpace, double rotationAngle,
			boolean autoTilingEnabled, boolean wordWrap) {
		RedactFilterShapeInfo info = new RedactFilterShapeInfo();
		info.id = id;
		info.text = text;
		info.textFlags = textFlags;
		info.textColour = textColour;
		info.fontSize = fontSize;
		info.fontOpacity = fontOpacity;
		info.backgroundOpacity = backgroundOpacity;
		info.lineSpace = lineSpace;
		info.rotationAngle = rotationAngle;
		info.autoTilingEnabled = autoTilingEnabled;
		info.wordWrap = wordWrap;
		return info;
	}
}
