package com.albenex.pss.micrometer;

import java.time.Duration;

/**
 * Records durations into one named timer.
 */
public interface TimerRecorder {
    void record(Duration duration);
}
