/*
 * One method that takes a measured duration to be recorded by a timer.
 */
package com.albenex.pss.micrometer;

import java.time.Duration;

public interface TimerRecorder {
    void record(Duration duration);
}
