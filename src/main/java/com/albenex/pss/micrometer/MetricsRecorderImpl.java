/*
 * Records timers, counters and gauges in a Micrometer MeterRegistry. Each short name is first
 * passed through MetricNameBuilder together with its metric type to get the registered name.
 * Meters are looked up or created on every call, so repeated calls with the same name and type
 * reuse the meter already in the registry.
 */
package com.albenex.pss.micrometer;

import static com.albenex.pss.micrometer.MetricNameBuilder.MetricType.COUNTER;
import static com.albenex.pss.micrometer.MetricNameBuilder.MetricType.GAUGE;
import static com.albenex.pss.micrometer.MetricNameBuilder.MetricType.TIMER;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Timer;

import java.util.concurrent.Callable;

import org.springframework.stereotype.Component;

@Component
public class MetricsRecorderImpl implements MetricsRecorder {

    private final MeterRegistry meterRegistry;
    private final MetricNameBuilder nameBuilder;

    public MetricsRecorderImpl(MeterRegistry meterRegistry, MetricNameBuilder nameBuilder) {
        this.meterRegistry = meterRegistry;
        this.nameBuilder = nameBuilder;
    }

    @Override
    public TimerRecorder createTimerRecorder(String timerName) {
        // The timer recorder is given the registry and the built timer name rather than an
        // existing Timer.
        return new TimerRecorderImpl(meterRegistry, nameBuilder.build(TIMER, timerName));
    }

    @Override
    public void withTimer(String timerName, Runnable runnable) {
        Timer timer = meterRegistry.timer(nameBuilder.build(TIMER, timerName));
        timer.record(runnable);
    }

    @Override
    public <T> T withTimer(String timerName, Callable<T> callable) throws Exception {
        Timer timer = meterRegistry.timer(nameBuilder.build(TIMER, timerName));
        // recordCallable records the elapsed time even when the callable throws, and passes the
        // exception on to the caller.
        return timer.recordCallable(callable);
    }

    @Override
    public void incrementCounter(String counterName) {
        // The counter is fetched by name on each increment, and the registry returns the same
        // counter for the same name.
        meterRegistry.counter(nameBuilder.build(COUNTER, counterName)).increment();
    }

    @Override
    public void incrementCounter(String counterName, double amount) {
        meterRegistry.counter(nameBuilder.build(COUNTER, counterName)).increment(amount);
    }

    @Override
    public <T extends Number> T createGauge(String gaugeName, T number) {
        // The registry returns the same number object it was given and samples that object.
        // Micrometer holds it only weakly, so the caller must keep a reference for the gauge to
        // keep reporting.
        return meterRegistry.gauge(nameBuilder.build(GAUGE, gaugeName), number);
    }
}
