/*
 * Holds the time span of a sentence, ordered by start and then by end so that it can key a sorted
 * map.
 */
package com.albenex.pss.manager.transcription.model;

import java.util.Objects;

public record StartAndEnd(double start, double end) implements Comparable<StartAndEnd>{

    @Override
    public int compareTo(StartAndEnd o) {
        // Ties on start fall back to end, so (1.0, 2.0) sorts before (1.0, 3.0).
        int i = Double.compare(this.start, o.start);
        return i!=0 ? i : Double.compare(this.end, o.end);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StartAndEnd that)) return false;
        return Double.compare(that.end, end) == 0 && Double.compare(that.start, start) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }
}
