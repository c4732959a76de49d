/*
 * Metric operations keyed by a short name, so callers can take the registry-backed implementation
 * or the no-op one interchangeably.
 */
package com.albenex.pss.micrometer;

import java.util.concurrent.Callable;

public interface MetricsRecorder {
    TimerRecorder createTimerRecorder(String timerName);
    void withTimer(String timerName, Runnable runnable);
    <T> T withTimer(String timerName, Callable<T> callable) throws Exception;
    void incrementCounter(String counterName);
    void incrementCounter(String counterName, double amount);
    <T extends Number> T createGauge(String gaugeName, T number);
}
