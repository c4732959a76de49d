/*
 * Numbers each recorded change with a shared AtomicLong and logs it.
 */
package com.albenex.pss.manager.metadata;

import com.albenex.pss.util.Log;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Records, in order, the changes replicas of this server must fetch. Telling the vault is a stand-
 * in: the vault is outside this program, so the notice is only logged.
 */
public class ReplicationLogic {
    private static final Log LOG = Log.makeLog();
    private final AtomicLong changeSequence = new AtomicLong();

    public void recordNotifyableChangeAndNotifyVault() {
        // incrementAndGet gives concurrent callers distinct, consecutive numbers; the first call
        // yields 1, and getChangeSequence returns 0 before any call.
        long change = changeSequence.incrementAndGet();
        LOG.info("Recorded notifyable change %s; vault notified (stand-in)", change);
    }

    /** The number of the last change recorded. */
    public long getChangeSequence() {
        return changeSequence.get();
    }
}
