package com.albenex.pss.manager.export;

/**
 * A task that can be asked to stop.
 */
public interface InterruptibleTask {
    void interrupt();
}
