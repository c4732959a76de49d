/*
 * Builds meter names from a metric type and a short name.
 */
package com.albenex.pss.micrometer;

import org.springframework.stereotype.Component;

/**
 * Turns a caller's short metric name into the meter name, for example (TIMER, "report") gives
 * "pss.timer.report".
 */
@Component
public class MetricNameBuilder {

    public enum MetricType {
        COUNTER, GAUGE, TIMER
    }

    public String build(MetricType type, String name) {
        // The type's enum name is lower-cased; the short name is appended unchanged.
        return "pss." + type.name().toLowerCase() + "." + name;
    }
}
