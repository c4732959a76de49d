/*
 * Tests touch-assign device choice without a database. Devices are built in memory, and their
 * charge times are offsets from a fixed instant. They are wrapped in controllers and passed to an
 * evaluator for one operator. The tests check the pairwise preference order, which devices
 * findSuitableDevice passes over, and the failure audit template and arguments when no device
 * fits.
 */
package com.albenex.pss.manager.logic.device;

import static com.albenex.pss.manager.audit.AuditTemplateType.TOUCH_ASSIGN_FAILED_ALL_DEVICES_BUSY;
import static com.albenex.pss.manager.audit.AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_DEVICES_DOCKED;
import static com.albenex.pss.manager.audit.AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_PARTIALLY_CHARGED;
import static com.albenex.pss.manager.audit.AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_PARTIALLY_CHARGED_WITH_DEVICES_BUSY;
import static com.albenex.pss.manager.audit.AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_REQUIRING_FULL_CHARGE;
import static com.albenex.pss.manager.audit.AuditTemplateType.TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_REQUIRING_FULL_CHARGE_WITH_DEVICES_BUSY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.audit.AuditTemplateTypeWithArgs;
import com.albenex.pss.manager.json.ChargedStatus;
import com.albenex.pss.manager.model.Device;
import com.albenex.pss.manager.model.DeviceAssignmentState;
import com.albenex.pss.manager.model.Settings;
import com.albenex.pss.manager.model.users.PssUser;

import java.util.List;

import org.junit.jupiter.api.Test;

class TouchAssignDeviceEvaluatorTest {
    /**
     * Milliseconds in a minute; 120 minutes ago is now - 7,200,000.
     */
    private static final long MINUTE = 60000L;
    /**
     * now is read once per instance, so every charge time in a test is measured from the same
     * instant.
     */
    private final long now = System.currentTimeMillis();
    private final PssUser operator = user("Olivia");
    /**
     * Every ChargeStatus built here shares this one Settings, so a change made in a test (such as
     * requiring a full charge) applies to devices built after it.
     */
    private final Settings settings = new Settings();

    private static PssUser user(String name) {
        PssUser user = new PssUser();
        user.setUsername(name);
        return user;
    }

    /** A free, fully charged device that finished charging an hour ago. */
    private DeviceController device(String id) {
        // Charge started 120 minutes ago and completed 60 minutes ago, with no affinity,
        // assignment or rejection.
        return device(id, d -> { }, true, ChargedStatus.full, 120, 60);
    }

    private DeviceController device(String id, java.util.function.Consumer<Device> setup, boolean charged, ChargedStatus status,
            long chargeStartMinsAgo, long chargeCompleteMinsAgo) {
        Device device = new Device();
        device.setShortId(id);
        device.setFirmwareVersion("5.1");
        setup.accept(device);
        return new DeviceController(device, new ChargeStatus(charged, status, now - chargeStartMinsAgo * MINUTE,
                now - chargeCompleteMinsAgo * MINUTE, settings));
    }

    private TouchAssignDeviceEvaluator evaluator(DeviceController... devices) {
        return new TouchAssignDeviceEvaluator(List.of(devices), operator, true, false, false);
    }

    private void assertPreferred(DeviceController better, DeviceController worse) {
        // Both orders are checked: a positive result means the first device is preferred, a
        // negative one the second. An evaluator with no devices is enough to compare a pair.
        assertTrue(evaluator().compareDevices(better, worse) > 0, better + " over " + worse);
        assertTrue(evaluator().compareDevices(worse, better) < 0, better + " over " + worse);
    }

    @Test
    void criteriaDecideInOrder() {
        // Each assertion below isolates one criterion against the plain device. Affinity with the
        // operator wins even for a device that started charging only 5 minutes ago.
        assertPreferred(device("affinity", d -> d.setUserAffinity(operator), false, null, 5, 0), device("plain"));
        assertPreferred(device("mine", d -> {
            d.setAssignmentState(DeviceAssignmentState.ALLOCATED);
            // This operator's username differs from the evaluator's only in letter case, and the
            // device allocated to them still wins.
            d.setAssignedOperator(user("OLIVIA"));
        }, false, null, 5, 0), device("plain"));
        // A fully charged device beats one that has been charging for 500 minutes without
        // finishing.
        assertPreferred(device("charged"), device("charging", d -> { }, false, null, 500, 0));
        // Between two devices still charging, the one charging longer (90 against 70 minutes)
        // wins.
        assertPreferred(device("charging longer", d -> { }, false, null, 90, 0), device("charging", d -> { }, false, null, 70, 0));
        assertPreferred(device("full"), device("partial", d -> { }, true, ChargedStatus.partial, 120, 60));
        // Firmware 5.10 beats 5.1, and a valid version beats the non-numeric "beta".
        assertPreferred(device("newer firmware", d -> d.setFirmwareVersion("5.10"), true, ChargedStatus.full, 120, 60), device("plain"));
        assertPreferred(device("valid firmware"), device("bad firmware", d -> d.setFirmwareVersion("beta"), true, ChargedStatus.full, 120, 60));
        DeviceController rejected = device("rejected");
        // A rejection 10 minutes ago makes a device lose. Of two rejected devices, the one
        // rejected earlier (20 minutes ago) wins.
        rejected.setLastRfidUserRejectionTime(now - 10 * MINUTE);
        assertPreferred(device("not rejected"), rejected);
        DeviceController rejectedEarlier = device("rejected earlier");
        rejectedEarlier.setLastRfidUserRejectionTime(now - 20 * MINUTE);
        assertPreferred(rejectedEarlier, rejected);
        DeviceController expired = device("expired rejection");
        // A rejection 61 minutes ago counts as none. The comparison returns 0 and, as a side
        // effect, clears the controller's rejection time, so the cutoff lies between 20 and 61
        // minutes.
        expired.setLastRfidUserRejectionTime(now - 61 * MINUTE);
        assertEquals(0, evaluator().compareDevices(expired, device("plain")));
        assertNull(expired.getLastRfidUserRejectionTime());
        // The last tie-break: charging completed 90 minutes ago beats 60 minutes ago.
        assertPreferred(device("charged earlier", d -> { }, true, ChargedStatus.full, 120, 90), device("plain"));
    }

    @Test
    void busyAndUnderChargedDevicesAreSetAside() {
        // Assigned to another user, this device is busy and passed over despite its affinity with
        // the operator.
        DeviceController inField = device("in field", d -> {
            d.setAssignmentState(DeviceAssignmentState.ASSIGNED);
            d.setAssignedOperator(user("Bob"));
            d.setUserAffinity(operator);
        }, true, ChargedStatus.full, 120, 60);
        // 10 minutes of charging is too little, so this device is passed over. The affinity
        // device, charging for only 1 minute, is still chosen ahead of the charged one.
        DeviceController undercharged = device("undercharged", d -> { }, false, null, 10, 0);
        DeviceController exempt = device("exempt", d -> d.setUserAffinity(operator), false, null, 1, 0);
        DeviceController charged = device("charged");
        assertSame(charged, evaluator(inField, undercharged, charged).findSuitableDevice());
        assertSame(exempt, evaluator(inField, charged, undercharged, exempt).findSuitableDevice());
    }

    /**
     * Asserts that no device was found, then returns the audit template the evaluator recorded.
     */
    private AuditTemplateTypeWithArgs failure(DeviceController... devices) {
        TouchAssignDeviceEvaluator evaluator = evaluator(devices);
        assertNull(evaluator.findSuitableDevice());
        return evaluator.getAuditTemplateWithArgs();
    }

    private static void assertFailure(AuditTemplateType type, List<Object> args, AuditTemplateTypeWithArgs actual) {
        assertEquals(type, actual.getTemplateType());
        assertEquals(args, actual.getArgs());
    }

    @Test
    void failureTemplatesAndTheirArguments() {
        DeviceController busy = device("busy", d -> d.setAssignmentState(DeviceAssignmentState.ASSIGNED), true, ChargedStatus.full, 120, 60);
        // An empty list gives the no-devices template with no arguments. Only busy devices give
        // the all-busy template with their count.
        assertFailure(TOUCH_ASSIGN_FAILED_NO_DEVICES_DOCKED, List.of(), failure());
        assertFailure(TOUCH_ASSIGN_FAILED_ALL_DEVICES_BUSY, List.of(1), failure(busy));
        DeviceController longest = device("D-long", d -> { }, false, null, 40, 0);
        DeviceController shorter = device("D-short", d -> { }, false, null, 20, 0);
        // The arguments are the unsuitable count 2, the device charging longest (whatever the list
        // order), its 40 charging minutes, and 60. 40L must be a Long, because List.equals
        // compares Integer and Long as different.
        assertFailure(TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_PARTIALLY_CHARGED, List.of(2, "D-long", 40L, 60),
                failure(shorter, longest));
        // With a busy device present, the busy count 1 comes before the other arguments.
        assertFailure(TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_PARTIALLY_CHARGED_WITH_DEVICES_BUSY,
                List.of(1, 2, "D-long", 40L, 60), failure(shorter, busy, longest));
        settings.setTouchAssignFullChargeRequired(true);
        DeviceController partial = device("D-partial", d -> { }, true, ChargedStatus.partial, 300, 100);
        // Once a full charge is required, the partially charged device ranks above the one still
        // charging, and only the count and that device's id are passed.
        assertFailure(TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_REQUIRING_FULL_CHARGE, List.of(2, "D-partial"),
                failure(partial, shorter));
        assertFailure(TOUCH_ASSIGN_FAILED_NO_SUITABLE_DEVICES_IN_DOCK_BEST_DEVICE_REQUIRING_FULL_CHARGE_WITH_DEVICES_BUSY, List.of(1, 1, "D-partial"),
                failure(busy, partial));
        // getText renders the busy count, the not-fully-charged count and the best device id into
        // one sentence.
        assertEquals("Touch assign failed: 1 devices busy, 1 devices not fully charged; best device D-partial", failure(busy, partial).getText());
    }
}
