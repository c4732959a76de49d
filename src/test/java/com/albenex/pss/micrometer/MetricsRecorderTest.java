/*
 * Checks that MetricsRecorderImpl registers meters in a Micrometer registry under names of the
 * form pss.<kind>.<name>. It covers timers around Runnable and value-returning code, counters,
 * gauges and stand-alone timer recorders. It also covers the no-op DummyMetricsRecorder, which
 * never runs the code it is given. This matters to callers that swap the two implementations.
 */
package com.albenex.pss.micrometer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class MetricsRecorderTest {

    @Test
    void recordsTimersCountersGaugesAndTimerRecorders() throws Exception {
        SimpleMeterRegistry registry = new SimpleMeterRegistry();
        MetricsRecorder recorder = new MetricsRecorderImpl(registry, new MetricNameBuilder());
        AtomicBoolean ran = new AtomicBoolean();
        recorder.withTimer("run", () -> ran.set(true));
        assertEquals(42, recorder.withTimer("call", () -> 42));
        // The exception passes through unchanged, and the failed call is still timed, which is why
        // "call" later counts 2.
        assertThrows(IOException.class, () -> recorder.withTimer("call", () -> {
            throw new IOException("failed");
        }));
        // With no amount the counter goes up by 1, so adding 2.5 gives 3.5.
        recorder.incrementCounter("jobs");
        recorder.incrementCounter("jobs", 2.5);
        // The gauge reads its value from the given number, 7 here.
        AtomicInteger level = recorder.createGauge("level", new AtomicInteger(7));
        recorder.createTimerRecorder("recorded").record(Duration.ofMillis(5));

        assertEquals(true, ran.get());
        assertEquals(1, registry.timer("pss.timer.run").count());
        assertEquals(2, registry.timer("pss.timer.call").count());
        assertEquals(3.5, registry.counter("pss.counter.jobs").count());
        assertEquals(level.get(), registry.get("pss.gauge.level").gauge().value());
        // A recorder records a measured duration directly, without wrapping any code.
        assertEquals(5, registry.timer("pss.timer.recorded").totalTime(java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    @Test
    void dummyRecorderRunsAndRecordsNothing() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        // The dummy skips the Runnable and the Callable alike, so ran stays false and the Callable
        // form returns null.
        DummyMetricsRecorder.INSTANCE.withTimer("run", () -> ran.set(true));
        assertNull(DummyMetricsRecorder.INSTANCE.withTimer("call", () -> {
            ran.set(true);
            return 1;
        }));
        assertFalse(ran.get());
        // The dummy hands back null for recorders and gauges, so callers must not use these
        // results unchecked.
        assertNull(DummyMetricsRecorder.INSTANCE.createTimerRecorder("t"));
        assertNull(DummyMetricsRecorder.INSTANCE.createGauge("g", 3));
    }
}
