/*
 * Immutable result of ChargeStatus.checkMeetsChargeCriteria. A null fail reason means the device
 * passes, and the timing fields keep the figures the check used, so callers can report why a
 * device was held back.
 */
package com.albenex.pss.manager.logic.device;

/** Whether a docked device is charged enough to hand out, and if not, why. */
public class ChargeCriteriaResult {

    public enum ChargeCriteriaFailReason {
        /** The device has not charged for the required time. */
        CHARGE_TIME_NOT_MET,
        /** Only fully charged devices may be handed out. */
        FULL_CHARGE_REQUIRED
    }

    private final ChargeCriteriaFailReason failReason;
    /**
     * Milliseconds, as kept by ChargeStatus.
     */
    private final long chargeStartTime;
    /**
     * Whole minutes since the charge start, rounded down.
     */
    private final long actualChargingTimeMins;
    private final int requiredChargingTime;

    public ChargeCriteriaResult(ChargeCriteriaFailReason failReason, long chargeStartTime, long actualChargingTimeMins, int requiredChargingTime) {
        this.failReason = failReason;
        this.chargeStartTime = chargeStartTime;
        this.actualChargingTimeMins = actualChargingTimeMins;
        this.requiredChargingTime = requiredChargingTime;
    }

    public boolean doesMeetCriteria() {
        return failReason == null;
    }

    /** Null when the criteria are met. */
    public ChargeCriteriaFailReason getFailReason() {
        return failReason;
    }

    public long getChargeStartTime() {
        return chargeStartTime;
    }

    public long getActualChargingTimeMins() {
        return actualChargingTimeMins;
    }

    /** In minutes. */
    public int getRequiredChargingTime() {
        return requiredChargingTime;
    }
}
