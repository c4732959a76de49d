/*
 * Checks that profile configuration metadata sorts both profile lists by uuid, that its hash
 * ignores input order but changes when content changes, and the JSON field names Gson writes.
 */
package com.albenex.pss.manager.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.manager.webserver.api.dto.TimecodeTrackConfigAdto;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeviceProfileConfigurationMetadataTest {

    /**
     * Only the uuids and the legacy name vary; every other argument is fixed so that hash
     * differences come from those alone. The legacy list is given out of order, z before a.
     */
    private static DeviceProfileConfigurationMetadata create(List<String> uuids, String legacyName) {
        List<DeviceProfileMetadata> profiles = new ArrayList<>();
        uuids.forEach(uuid -> profiles.add(new DeviceProfileMetadata(uuid, "profile " + uuid)));
        List<LegacyDeviceProfileMetadata> legacy = new ArrayList<>(List.of(new LegacyDeviceProfileMetadata("z", legacyName),
                new LegacyDeviceProfileMetadata("a", legacyName)));
        return DeviceProfileConfigurationMetadata.create(profiles, legacy, new TimecodeTrackConfigAdto(), null, true, false, 30, "00:11", false, "pw", true);
    }

    @Test
    void sortsProfilesByUuidAndHashesTheContent() {
        DeviceProfileConfigurationMetadata metadata = create(List.of("c", "a", "b"), "old");
        assertEquals(List.of("a", "b", "c"), metadata.getProfiles().stream().map(p -> p.uuid).toList());
        assertEquals(List.of("a", "z"), metadata.getLegacyProfiles().stream().map(p -> p.uuid).toList());
        // The same uuids in a different order give the same hash, while a different legacy name
        // gives a different one.
        assertEquals(metadata.getHash(), create(List.of("b", "c", "a"), "old").getHash());
        assertNotEquals(metadata.getHash(), create(List.of("b", "c", "a"), "new").getHash());

        String json = new Gson().toJson(metadata);
        // Current profiles serialise under "profiles2" and legacy profiles under "profiles", both
        // sorted.
        assertTrue(json.contains("\"profiles2\":[{\"uuid\":\"a\"") && json.contains("\"profiles\":[{\"uuid\":\"a\",\"name\":\"old\"}"), json);
    }
}
