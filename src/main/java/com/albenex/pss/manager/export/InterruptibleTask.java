/*
 * Implemented by work that ExportTaskHelper.interruptAll can stop on demand.
 */
package com.albenex.pss.manager.export;

public interface InterruptibleTask {
    void interrupt();
}
