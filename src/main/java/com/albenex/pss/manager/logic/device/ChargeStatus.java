/*
 * Holds a snapshot of a device's battery readings together with the settings that decide whether
 * it may be handed out; checkMeetsChargeCriteria combines the two with the current time into a
 * ChargeCriteriaResult.
 */
package com.albenex.pss.manager.logic.device;

import com.albenex.pss.manager.json.ChargedStatus;
import com.albenex.pss.manager.model.Settings;
import com.albenex.pss.util.DateUtil;

/**
 * A docked device's battery: whether (and how fully) it is charged, and when its charging began and
 * ended, in milliseconds.
 */
public class ChargeStatus {
    private final boolean batteryCharged;
    private final ChargedStatus chargedStatus;
    private final long chargeStartTime;
    private final long chargeCompleteTime;
    private final Settings settings;

    public ChargeStatus(boolean batteryCharged, ChargedStatus chargedStatus, long chargeStartTime, long chargeCompleteTime, Settings settings) {
        this.batteryCharged = batteryCharged;
        this.chargedStatus = chargedStatus;
        this.chargeStartTime = chargeStartTime;
        this.chargeCompleteTime = chargeCompleteTime;
        this.settings = settings;
    }

    /**
     * With a full charge required, only a charged battery reporting full passes; otherwise a
     * charged one passes, and a charging one once it has charged for the minimum time.
     */
    public ChargeCriteriaResult checkMeetsChargeCriteria() {
        int required = settings.getTouchAssignMinimumChargeMins();
        // Integer division rounds down: charging for 89 minutes 59 seconds counts as 89.
        long actualMins = (DateUtil.getNow().getTime() - chargeStartTime) / 60000L;
        // With a full charge required the charging time is ignored and only the reported state
        // counts, so a charged battery reporting partial still fails.
        if (settings.isTouchAssignFullChargeRequired()) {
            boolean full = batteryCharged && chargedStatus == ChargedStatus.full;
            return new ChargeCriteriaResult(full ? null : ChargeCriteriaResult.ChargeCriteriaFailReason.FULL_CHARGE_REQUIRED, chargeStartTime, actualMins, required);
        }
        // Example: with 30 required minutes, a battery not yet charged passes after 30 whole
        // minutes, while a charged one passes at once, even at 5.
        boolean met = batteryCharged || actualMins >= required;
        return new ChargeCriteriaResult(met ? null : ChargeCriteriaResult.ChargeCriteriaFailReason.CHARGE_TIME_NOT_MET, chargeStartTime, actualMins, required);
    }

    public boolean isBatteryCharged() {
        return batteryCharged;
    }

    public ChargedStatus getChargedStatus() {
        return chargedStatus;
    }

    public long getChargeStartTime() {
        return chargeStartTime;
    }

    public long getChargeCompleteTime() {
        return chargeCompleteTime;
    }
}
