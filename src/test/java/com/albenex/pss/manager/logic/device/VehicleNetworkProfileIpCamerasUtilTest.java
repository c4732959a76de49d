/*
 * Checks that syncing a profile's IP cameras against a new list works by ordinal number. A camera
 * whose ordinal appears again is updated in place and keeps its entity, a camera whose ordinal is
 * missing is dropped, and a new ordinal is added. The result must survive a save and a re-read,
 * and a null incoming list empties the target.
 */
package com.albenex.pss.manager.logic.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.model.AuditDeviceType;
import com.albenex.pss.manager.model.VehicleNetworkProfile;
import com.albenex.pss.manager.model.VehicleNetworkProfileIpCamera;
import com.albenex.pss.manager.webserver.api.dto.VehicleNetworkProfileIpCameraAdto;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VehicleNetworkProfileIpCamerasUtilTest {

    /**
     * Builds the entity through the same DTO conversion the API uses. The ordinal is folded into
     * the username and stream URI so that each camera's fields can be told apart after a sync.
     */
    private static VehicleNetworkProfileIpCamera camera(int ordinal, String address) {
        VehicleNetworkProfileIpCameraAdto adto = new VehicleNetworkProfileIpCameraAdto();
        adto.ordinalNumber = ordinal;
        adto.deviceType = AuditDeviceType.V700;
        adto.address = address;
        adto.userName = "user" + ordinal;
        adto.password = "secret";
        adto.streamPort = 554;
        adto.streamUri = "/stream" + ordinal;
        return VehicleNetworkProfileIpCamerasUtil.getIpCameraFromAdto(adto);
    }

    /**
     * Flattens each camera into one string so that order and every synced field can be checked
     * with a single equality. The password is left out.
     */
    private static List<String> describe(List<VehicleNetworkProfileIpCamera> cameras) {
        return cameras.stream().map(c -> c.getOrdinalNumber() + " " + c.getIpAddress() + " " + c.getUsername() + " " + c.getStreamPort()
                + " " + c.getStreamUri() + " " + c.getDeviceType()).toList();
    }

    @Test
    void syncsCamerasByOrdinalAndSavesThemWithTheProfile() throws Exception {
        try (TestServer server = new TestServer()) {
            VehicleNetworkProfile profile = new VehicleNetworkProfile();
            profile.getIpCameras().addAll(List.of(camera(1, "10.0.0.1"), camera(2, "10.0.0.2")));
            server.persist(profile);

            VehicleNetworkProfile stored = server.db(ctxt -> {
                VehicleNetworkProfile loaded = ctxt.getSession().get(VehicleNetworkProfile.class, profile.getId());
                // Index 1 holds ordinal 2, the only ordinal that the new list shares with the old
                // one.
                VehicleNetworkProfileIpCamera kept = loaded.getIpCameras().get(1);
                VehicleNetworkProfileIpCamerasUtil.syncIpCameras(loaded.getIpCameras(), List.of(camera(3, "10.0.0.3"), camera(2, "10.0.0.22")));
                // assertSame proves the ordinal 2 entity was updated rather than replaced. It
                // moves to index 0 because ordinal 1 was removed ahead of it.
                assertSame(kept, loaded.getIpCameras().get(0));
                return loaded;
            });
            // A separate db call reads the profile again, so the assertion sees the stored cameras
            // rather than the list changed in memory. Ordinal 2 comes before 3 although the
            // incoming list gave 3 first.
            VehicleNetworkProfile reread = server.db(ctxt -> ctxt.getSession().get(VehicleNetworkProfile.class, stored.getId()));
            assertEquals(List.of("2 10.0.0.22 user2 554 /stream2 V700", "3 10.0.0.3 user3 554 /stream3 V700"), describe(reread.getIpCameras()));

            // The camera list is copied into a mutable ArrayList because syncIpCameras changes the
            // target list in place.
            List<VehicleNetworkProfileIpCamera> cameras = new ArrayList<>(reread.getIpCameras());
            VehicleNetworkProfileIpCamerasUtil.syncIpCameras(cameras, null);
            assertTrue(cameras.isEmpty());
        }
    }
}
