/*
 * Schema upgrade that adds the transcript_file object and re-applies constraints on
 * transcript_job. It also sets defaults for two new columns: transcript_job.transcript_file_id
 * starts as null, and installation_flags.created_transcription_files_from_metadata takes the value
 * produced by D._false().
 */
package com.albenex.pss.manager.db.upgrade;

import com.albenex.pss.manager.schema.DefaultValueSet;
import com.albenex.pss.manager.schema.SimpleUpgrader;

public class AddTranscriptFileToTranscriptJob extends SimpleUpgrader {
    
    public AddTranscriptFileToTranscriptJob() {
        super(
            new DefaultValueSet.DefaultValueEntry(
                "transcript_job",
                "transcript_file_id",
                null
                ),
            new DefaultValueSet.DefaultValueEntry(
                "installation_flags",
                "created_transcription_files_from_metadata",
                D._false()
                )
            );
    }

    
    @Override
    public String[] getNamesOfAddedObjects() {
        return namesOfAddedObjects("transcript_file");
    }


    
    @Override
    public String[] getNamesOfReconstrainedTables() {
        return namesOfReconstrainedTables("transcript_job");
    }
}
