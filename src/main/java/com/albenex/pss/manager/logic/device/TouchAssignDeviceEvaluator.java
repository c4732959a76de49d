package com.albenex.pss.manager.logic.device;

import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.audit.AuditTemplateTypeWithArgs;
import com.albenex.pss.manager.json.ChargedStatus;
import com.albenex.pss.manager.model.users.PssUserOrGroup;
import com.albenex.pss.manager.util.FirmwareVersion;
import com.albenex.pss.util.DateUtil;
import com.albenex.pss.util.ObjectUtil;
import com.albenex.pss.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Compares quality of {@link DeviceController} devices for Docked/Touch Assignment
 * based on {@link ChargeStatus#checkMeetsChargeCriteria()}. Keeps track of devices that
 * are busy or fail the charge criteria. Used in Touch-assign detection.
 */
public class TouchAssignDeviceEvaluator {

    /**
     * Rejections older than this no longer count against a device in compareDevices.
     */
    private static final long ONE_HOUR_MS = 3600000L;
    /** list of devices we will assess for suitability. */
    private final List<DeviceController> devicesInScope;
    /** Devices that are not available for touch assign to the operator. */
    private final HashSet<DeviceController> busyDevices;
    /** Devices that did not meet the charge criteria, with the result of the check. */
    private final HashMap<DeviceController, ChargeCriteriaResult> chargeCriteriaFailures;
    /** User trying to assign. */
    private final PssUserOrGroup operator;
    /** If true user can touch assign unassigned devices. */
    private final boolean operatorCanTouchAssignFreeDevices;
    /** If true user can find devices allocated to others. */
    private final boolean operatorCanFindAllocatedDevices;
    /** If true user can allocate new devices. */
    private final boolean operatorCanAllocateNewDevices;
    /**
     * Captured once, so every rejection-age check in one evaluation uses the same instant.
     */
    private final long now;

    /**
     * Highest-ranked candidate so far; stays null when no device qualifies.
     */
    private DeviceController best;

    public TouchAssignDeviceEvaluator(
            List<DeviceController> devicesInScope,
            PssUserOrGroup operator,
            boolean operatorCanTouchAssignFreeDevices,
            boolean operatorCanFindAllocatedDevices,
            boolean operatorCanAllocateNewDevices) {
        super();
        this.devicesInScope = devicesInScope;
        // Each device lands in at most one of these, so the scope size bounds both.
        busyDevices = new HashSet<>(devicesInScope.size());
        chargeCriteriaFailures = new HashMap<>(devicesInScope.size());
        this.operator = operator;
        this.operatorCanTouchAssignFreeDevices = operatorCanTouchAssignFreeDevices;
        this.operatorCanFindAllocatedDevices = operatorCanFindAllocatedDevices;
        this.operatorCanAllocateNewDevices = operatorCanAllocateNewDevices;
        now = DateUtil.getNow().getTime();
    }

    /**
     * Sorts every device into busy, charge-failed or candidate, and returns the best candidate or
     * null. getAuditTemplateWithArgs reads the busy and failure sets filled here, so call this
     * first.
     */
    public DeviceController findSuitableDevice() {
        for (DeviceController dc : devicesInScope) {
            // devices not available for touch assign to the operator are counted as busy.
            if (dc.isAvailableForTouchAssign(operator, operatorCanTouchAssignFreeDevices || operatorCanAllocateNewDevices, operatorCanFindAllocatedDevices)) {
                // Exempt devices are ranked without a charge check and are never recorded as
                // charge failures.
                if (canIgnoreChargeRequirements(dc)) {
                    if (deviceIsMoreSuitable(dc)) {
                        best = dc;
                    }
                } else {
                    ChargeCriteriaResult chargeCriteriaResult = dc.getChargeStatus().checkMeetsChargeCriteria();
                    if (chargeCriteriaResult.doesMeetCriteria()) {
                        if (deviceIsMoreSuitable(dc)) {
                            best = dc;
                        }
                    } else {
                        chargeCriteriaFailures.put(dc, chargeCriteriaResult);
                    }
                }
            } else {
                busyDevices.add(dc);
            }
        }
        return best;
    }

    /**
     * The comparison is strict, so on a tie the device earlier in devicesInScope is kept.
     */
    private boolean deviceIsMoreSuitable(DeviceController dc) {
        return best == null ? true : compareDevices(best, dc) < 0;
    }

    /**
     * Decide if charge requirements apply to a given device. If the operator is the device's affinity user,
     * the device is assignable to the operator, or the operator can find allocated devices and it is allocated,
     * it does not need to be charged.
     * @param dc Device to test.
     * @return True if a user doesn't need to meet charge requirements for the device.
     */
    private boolean canIgnoreChargeRequirements(DeviceController dc) {
        if (ObjectUtil.areEqual(operator, dc.getUserAffinity())) {
            return true;
        }
        if (operatorCanAllocateNewDevices && dc.isAssignable(operator)) {
            return true;
        }
        if (operatorCanFindAllocatedDevices && dc.isAllocated()) {
            return true;
        }
        return false;
    }

    /**
     * Picks the failure message from the counts gathered by findSuitableDevice. The template
     * relies on this argument order: busy count (if any), failure count, display id, then for
     * CHARGE_TIME_NOT_MET the actual and required charging times.
     */
    public AuditTemplateTypeWithArgs getAuditTemplateWithArgs() {
        if (devicesInScope.isEmpty()) {
            return new AuditTemplateTypeWithArgs(AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_DEVICES_DOCKED, Collections.emptyList());
        } else {
            ArrayList<Object> arguments = new ArrayList<>();
            boolean isBusy = false;
            int busyDevicesCount = busyDevices.size();
            int chargeCriteriaFailureCount = chargeCriteriaFailures.size();
            if (busyDevicesCount > 0) {
                isBusy = true;
                arguments.add(busyDevicesCount);
            }

            if (chargeCriteriaFailureCount > 0) {
                arguments.add(chargeCriteriaFailureCount);
                // The earliest charge start marks the device charging longest. get() cannot fail
                // because the map is non-empty here.
                Map.Entry<DeviceController, ChargeCriteriaResult> deviceChargingLongest = chargeCriteriaFailures.entrySet()
                        .stream()
                        .min(Comparator.comparingLong(e -> e.getValue().getChargeStartTime())).get();

                arguments.add(deviceChargingLongest.getKey().getDisplayId());
                ChargeCriteriaResult chargeCriteriaResult = deviceChargingLongest.getValue();
                if (chargeCriteriaResult.getFailReason() == ChargeCriteriaResult.ChargeCriteriaFailReason.CHARGE_TIME_NOT_MET) {
                    arguments.add(chargeCriteriaResult.getActualChargingTimeMins());
                    // charge time for requiring charge
                    arguments.add(chargeCriteriaResult.getRequiredChargingTime());
                    return new AuditTemplateTypeWithArgs(isBusy
                            ? AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_PARTIALLY_CHARGED_WITH_DEVICES_BUSY
                            : AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_PARTIALLY_CHARGED,
                            arguments);
                } else {
                    return new AuditTemplateTypeWithArgs(isBusy
                            ? AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_REQUIRING_FULL_CHARGE_WITH_DEVICES_BUSY
                            : AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_REQUIRING_FULL_CHARGE,
                            arguments);
                }

            } else {
                // No charge failures: report the busy devices, if any.
                List<Object> args = isBusy ? List.of(busyDevicesCount) : Collections.emptyList();
                return new AuditTemplateTypeWithArgs(
                        isBusy ? AuditTemplateType.TOUCH_ASSIGN_FAILED_ALL_DEVICES_BUSY
                                : AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_DEVICES_DOCKED,
                        args);
            }
        }
    }

    /**
     * Compare 2 devices for suitability of being assigned to a user.
     * @return +ve int if device1 is more suitable, -ve int if device 2 is more suitable, 0 if they are equal rating.
     */
    int compareDevices(DeviceController device1, DeviceController device2) {
        // Criteria are checked in priority order and the first difference decides: affinity,
        // allocation to the operator, charged state, charge start or full status, firmware, RFID
        // rejection, then charge completion.
        int c;

        c = compareAffinity(device1, device2);
        if (c != 0) {
            return c;
        }

        c = compareAllocation(device1, device2);
        if (c != 0) {
            return c;
        }

        // A charged battery beats an uncharged one, since true compares above false.
        c = Boolean.compare(device1.getChargeStatus().isBatteryCharged(), device2.getChargeStatus().isBatteryCharged());

        if (c != 0) {
            return c;
        }

        // both charged or both uncharged
        if (!device1.getChargeStatus().isBatteryCharged()) {
            // Negated so the earlier start wins. Starts of 1000 and 2000 give 1, which favours
            // device1.
            c = -Long.compare(device1.getChargeStatus().getChargeStartTime(), device2.getChargeStatus().getChargeStartTime());
            if (c != 0) {
                return c;
            }
        } else if (device1.getChargeStatus().getChargedStatus() != null && device2.getChargeStatus().getChargedStatus() != null) {
            // prefer a device reporting a full charge.
            c = Boolean.compare(device1.getChargeStatus().getChargedStatus() == ChargedStatus.full, device2.getChargeStatus().getChargedStatus() == ChargedStatus.full);

            if (c != 0) {
                return c;
            }
        }

        c = FirmwareVersion.comparePreferValid(device1.getFirmwareVersion(), device2.getFirmwareVersion());
        if (c != 0) {
            return c;
        }

        // prefer a device without a recent RFID rejection
        Long rejectionTimeStamp1 = getRejectionTimestamp(device1);
        Long rejectionTimeStamp2 = getRejectionTimestamp(device2);

        // true compares above false, so the device without a recent rejection wins.
        c = Boolean.compare(rejectionTimeStamp1 == null, rejectionTimeStamp2 == null);
        if (c != 0) {
            return c;
        }

        if (rejectionTimeStamp1 != null) {
            // use rejection time, 1st device is better if it has older
            // rejection time.
            c = Long.compare(rejectionTimeStamp2, rejectionTimeStamp1);
            if (c != 0) {
                return c;
            }
        }

        // if everything else is same then the device that completed charging earlier wins.
        return -Long.compare(device1.getChargeStatus().getChargeCompleteTime(), device2.getChargeStatus().getChargeCompleteTime());
    }

    /**
     * A null affinity never matches, so it counts as no affinity.
     */
    private int compareAffinity(DeviceController device1, DeviceController device2) {
        PssUserOrGroup affinityUser1 = device1.getUserAffinity();
        boolean device1affinity = affinityUser1 != null && ObjectUtil.areEqual(affinityUser1, operator);
        PssUserOrGroup affinityUser2 = device2.getUserAffinity();
        boolean device2affinity = affinityUser2 != null && ObjectUtil.areEqual(affinityUser2, operator);

        return Boolean.compare(device1affinity, device2affinity);
    }

    /**
     * Returns 1 or -1 when only one device is allocated to the operator, otherwise 0. Usernames
     * are compared lowercased, so letter case does not matter.
     */
    int compareAllocation(DeviceController device1, DeviceController device2) {
        // Prefer the device allocated to the operator.
        boolean alloc1 = device1.getAssignmentState().isAllocated();
        boolean alloc2 = device2.getAssignmentState().isAllocated();
        
        if (alloc2 && StringUtil.areEqual(PssUserOrGroup.getLowerUserName(operator.getUsername()), PssUserOrGroup.getLowerUserName(device2.getAssignedOperator()))) {
            // device2's operator already equals the operator here, so this only tests whether
            // device1 has the same operator.
            if (alloc1 && StringUtil.areEqual(PssUserOrGroup.getLowerUserName(device2.getAssignedOperator()), PssUserOrGroup.getLowerUserName(device1.getAssignedOperator()))) {
                // both devices are allocated to the operator
            } else {
                return -1;
            }
        } else if (alloc1 && StringUtil.areEqual(PssUserOrGroup.getLowerUserName(operator.getUsername()), PssUserOrGroup.getLowerUserName(device1.getAssignedOperator()))) {
            return 1;
        }
        
        return 0;
    }

    /**
     * Gets a rejection time for this based on previously recorded (in-memory) RFID rejection
     * time. If 1hr expired, it is reset to null in the dock model.
     * @param device Device for which to return rejection time timestamp.
     * @return A time stamp in milliseconds which indicates when this device rejected user account or null as discussed above.
     */
    Long getRejectionTimestamp(DeviceController device) {
        // An expired rejection is also cleared on the device itself, not only in the returned
        // value.
        Long rejectionTimeStamp = device.getLastRfidUserRejectionTime();
        if (rejectionTimeStamp != null) {
            // With now at 10,000,000, oneHourAgo is 6,400,000. A rejection at 6,000,000 gives diff
            // -400,000 and is cleared, while one exactly an hour old (diff 0) is kept.
            long oneHourAgo = now - ONE_HOUR_MS;
            long diff = rejectionTimeStamp - oneHourAgo;
            if (diff < 0) {
                device.setLastRfidUserRejectionTime(null);
                rejectionTimeStamp = null;
            }
        }
        return rejectionTimeStamp;
    }
}
