/*
 * Copies finished CSV report output from the report file store into a folder named in the
 * settings.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.logic.filestore.ExclusiveFileStoreDir;
import com.albenex.pss.manager.model.SettingsController;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.reports.devices.ReportFileStore;
import com.albenex.pss.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.springframework.stereotype.Component;

@Component
public class ReportHelper {
    private final SettingsController settingsController;

    public ReportHelper(SettingsController settingsController) {
        this.settingsController = settingsController;
    }

    /**
     * A ready CSV report is copied to the settings' auto-copy folder, if any, as "name-id.csv" with
     * unsafe file name characters replaced by _.
     */
    public void copyCsvReportToAutoCopyFolderIfRequired(ReportJob job, ExclusiveFileStoreDir reportDir) throws IOException {
        String folder = settingsController.get().getReportAutoCopyFolder();
        // Nothing is copied when the folder setting is empty, the job is not ready, or CSV is not
        // among its formats.
        if (StringUtil.isEmpty(folder) || !job.isReadyToView() || job.getAvailableFormats() == null
                || !job.getAvailableFormats().contains(ReportJob.ReportFormat.CSV.name())) {
            return;
        }
        // The id keeps names apart when jobs share a name, so a job named Q1/Q2 with id 42 becomes
        // Q1_Q2-42.csv.
        File target = new File(folder, job.getName().replaceAll("[^A-Za-z0-9._ -]", "_") + "-" + job.getId() + ".csv");
        Files.createDirectories(target.getParentFile().toPath());
        // The caller's exclusive lock on reportDir keeps the CSV from changing during the copy; an
        // existing file of the same name is overwritten.
        Files.copy(new File(reportDir.getDir(), ReportFileStore.CSV_FILE_NAME).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
