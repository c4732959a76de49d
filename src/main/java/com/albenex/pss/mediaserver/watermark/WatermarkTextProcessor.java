/*
 * Normalises watermark text line by line.
 */
package com.albenex.pss.mediaserver.watermark;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Prepares watermark text for drawing: a written \n starts a new line, and lines are trimmed, with
 * blank ones left out.
 */
public class WatermarkTextProcessor {

    public String process(String text) {
        if (text == null) return "";
        // The two characters backslash and n are replaced with a newline first, then the text is
        // split on \n or \r\n. A null or all-blank text gives "".
        return Arrays.stream(text.replace("\\n", "\n").split("\\r?\\n"))
                .map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.joining("\n"));
    }
}
