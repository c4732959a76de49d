/*
 * Built through two factories, one for each state.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

/** An agent's upload rate limit; kilobits is set only when enabled. */
public class RateLimitAdto {
    public boolean enable;
    public Long kilobits;

    public static RateLimitAdto disable() {
        // A fresh object, with enable false and kilobits null.
        return new RateLimitAdto();
    }

    public static RateLimitAdto kbit(long kilobits) {
        // For example, kbit(512) gives enable true with kilobits 512.
        RateLimitAdto rate = new RateLimitAdto();
        rate.enable = true;
        rate.kilobits = kilobits;
        return rate;
    }
}
