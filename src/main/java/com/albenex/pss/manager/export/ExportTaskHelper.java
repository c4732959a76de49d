/*
 * Shared by export tasks: gives them the server logic and the temp root under the data folder, and
 * keeps the tasks to interrupt together.
 */
package com.albenex.pss.manager.export;

import com.albenex.pss.manager.model.Logic;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What export tasks share: the server logic, their temporary folder, and the tasks to interrupt
 * when the exports are cancelled.
 */
public class ExportTaskHelper {
    private final Logic logic;
    /**
     * CopyOnWriteArrayList lets tasks register while interruptAll iterates; registered tasks are
     * never removed.
     */
    private final List<InterruptibleTask> interruptibleTasks = new CopyOnWriteArrayList<>();

    public ExportTaskHelper(Logic logic) {
        this.logic = logic;
    }

    public Logic getLogic() {
        return logic;
    }

    public void registerInterruptibleTask(InterruptibleTask task) {
        interruptibleTasks.add(task);
    }

    public void interruptAll() {
        interruptibleTasks.forEach(InterruptibleTask::interrupt);
    }

    public File getTempRoot() {
        // A new File on each call, the data folder plus tmp; it is not created here.
        return new File(logic.getInitSettings().getDataDir(), "tmp");
    }
}
