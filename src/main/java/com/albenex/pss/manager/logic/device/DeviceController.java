/*
 * Wraps a stored Device with its ChargeStatus and answers whether a given operator may take it.
 * Assignment state, affinity and the touch assign flag are read from the Device on every call, not
 * cached. Its only state of its own is the last RFID rejection time.
 */
package com.albenex.pss.manager.logic.device;

import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.DeviceAssignmentState;
import com.albenex.pss.manager.model.users.PssUserOrGroup;
import com.albenex.pss.util.ObjectUtil;

/**
 * The live state of a docked device: its stored record, its battery, and the time it last
 * rejected a user's RFID card.
 */
public class DeviceController {
    private final Device device;
    private final ChargeStatus chargeStatus;
    /**
     * Volatile so a time set on one thread is seen by others without locking; null until a
     * rejection is recorded.
     */
    private volatile Long lastRfidUserRejectionTime;

    public DeviceController(Device device, ChargeStatus chargeStatus) {
        this.device = device;
        this.chargeStatus = chargeStatus;
    }

    /**
     * A device with touch assign on is available to its affinity user; otherwise a free device
     * (without an affinity) when the operator may take free devices, and an allocated one when it
     * is allocated to the operator or the operator may find allocated devices. Devices in the field
     * never are.
     */
    public boolean isAvailableForTouchAssign(PssUserOrGroup operator, boolean canTouchAssignFreeOrAllocateNew, boolean canFindAllocated) {
        // Only an explicit FALSE disables touch assign; a null flag counts as enabled.
        if (Boolean.FALSE.equals(device.getTouchAssignEnabled()) || getAssignmentState() == DeviceAssignmentState.ASSIGNED) return false;
        // The affinity user gets the device whatever the permission flags, even when it is
        // allocated to someone else.
        if (device.getUserAffinity() != null && ObjectUtil.areEqual(device.getUserAffinity(), operator)) return true;
        return switch (getAssignmentState()) {
            // A free device with an affinity to another user is never offered here.
            case UNASSIGNED -> canTouchAssignFreeOrAllocateNew && device.getUserAffinity() == null;
            // Both user names pass through getLowerUserName before comparing; an allocation to the
            // operator passes without canFindAllocated.
            case ALLOCATED -> canFindAllocated || PssUserOrGroup.getLowerUserName(operator.getUsername())
                    .equals(PssUserOrGroup.getLowerUserName(getAssignedOperator()));
            // Already excluded above; the arm is present because a switch expression must cover
            // every constant.
            case ASSIGNED -> false;
        };
    }

    /** A free device without an affinity to another user. */
    public boolean isAssignable(PssUserOrGroup operator) {
        return getAssignmentState() == DeviceAssignmentState.UNASSIGNED
                && (device.getUserAffinity() == null || ObjectUtil.areEqual(device.getUserAffinity(), operator));
    }

    public boolean isAllocated() {
        return getAssignmentState().isAllocated();
    }

    public DeviceAssignmentState getAssignmentState() {
        return device.getAssignmentState();
    }

    public ChargeStatus getChargeStatus() {
        return chargeStatus;
    }

    public PssUserOrGroup getUserAffinity() {
        return device.getUserAffinity();
    }

    /** The user name of the operator the device is assigned or allocated to, or null. */
    public String getAssignedOperator() {
        return device.getAssignedOperator() == null ? null : device.getAssignedOperator().getUsername();
    }

    public String getDisplayId() {
        return device.getShortId();
    }

    public String getFirmwareVersion() {
        return device.getFirmwareVersion();
    }

    public Long getLastRfidUserRejectionTime() {
        return lastRfidUserRejectionTime;
    }

    public void setLastRfidUserRejectionTime(Long time) {
        this.lastRfidUserRejectionTime = time;
    }

    @Override
    public String toString() {
        return getDisplayId();
    }
}
