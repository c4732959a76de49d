/*
 * Schema upgrade that adds settings.unassigned_recording_username with the default 'N.N.'. The
 * value carries its own single quotes, unlike the bare null default used by other upgraders.
 */
package com.albenex.pss.manager.db.upgrade;

import com.albenex.pss.manager.schema.DefaultValueSet;
import com.albenex.pss.manager.schema.SimpleUpgrader;

public class AddUnassignedRecordingUsernameToSettings extends SimpleUpgrader {
    
    public AddUnassignedRecordingUsernameToSettings() {
        super(
            new DefaultValueSet.DefaultValueEntry(
                "settings",
                "unassigned_recording_username",
                "'N.N.'"
                )
            );
    }
}
