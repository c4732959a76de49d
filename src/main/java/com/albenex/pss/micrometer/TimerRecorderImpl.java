/*
 * Records durations to the timer of one fixed name in a meter registry.
 */
package com.albenex.pss.micrometer;

import io.micrometer.core.instrument.MeterRegistry;

import java.time.Duration;

public class TimerRecorderImpl implements TimerRecorder {
    private final MeterRegistry meterRegistry;
    private final String timerName;

    public TimerRecorderImpl(MeterRegistry meterRegistry, String timerName) {
        this.meterRegistry = meterRegistry;
        this.timerName = timerName;
    }

    @Override
    public void record(Duration duration) {
        // The timer is looked up on every call; the registry returns the timer already registered
        // under that name, so all records add to one timer.
        meterRegistry.timer(timerName).record(duration);
    }
}
