/*
 * Records nothing: each method has an empty body or returns null. The shared INSTANCE can be
 * handed to code that needs a MetricsRecorder when no registry is wanted.
 */
package com.albenex.pss.micrometer;

import java.util.concurrent.Callable;

public class DummyMetricsRecorder implements MetricsRecorder {

    /**
     * The class holds no state, so a single shared instance serves every caller.
     */
    public static final MetricsRecorder INSTANCE = new DummyMetricsRecorder();

    @Override
    public TimerRecorder createTimerRecorder(String timerName) {
        return null;
    }

    /**
     * The runnable is never run here.
     */
    @Override
    public void withTimer(String timerName, Runnable runnable) {
    }

    @Override
    public <T> T withTimer(String timerName, Callable<T> callable) throws Exception {
        // Returns null without calling the callable, so the caller gets neither its work nor its
        // result.
        return null;
    }

    @Override
    public void incrementCounter(String counterName) {
    }

    @Override
    public void incrementCounter(String counterName, double amount) {
    }

    @Override
    public <T extends Number> T createGauge(String gaugeName, T number) {
        return null;
    }
}
