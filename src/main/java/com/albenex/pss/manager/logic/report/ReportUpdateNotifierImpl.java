/*
 * Implements ReportUpdateNotifier by forwarding each error or report job event to the matching
 * fire method of a PssServerListenerSet. The set is fetched from the supplier on every call rather
 * than stored, so each event goes to whatever set the supplier returns at that moment.
 */
package com.albenex.pss.manager.logic.report;

import com.albenex.pss.manager.model.PssServerListenerSet;
import com.albenex.pss.manager.model.reports.ReportJob;

import java.util.function.Supplier;

import org.springframework.stereotype.Component;

@Component
public class ReportUpdateNotifierImpl implements ReportUpdateNotifier {
    private final Supplier<PssServerListenerSet> serverListenersProvider;

    public ReportUpdateNotifierImpl(Supplier<PssServerListenerSet> serverListenersProvider) {
        this.serverListenersProvider = serverListenersProvider;
    }

    @Override
    public void notifyOfError(Throwable error) {
        this.serverListenersProvider.get().fireError(error);
    }

    @Override
    public void notifyOfProgressUpdated(ReportJob reportJob, Integer percentComplete,
                                        String status) {
        // The boxed percentComplete and the status are passed through unchecked, so a null reaches
        // the listeners as it is.
        this.serverListenersProvider.get().fireReportJobProgress(reportJob, percentComplete, status);
    }

    @Override
    public void notifyOfDeleted(ReportJob reportJob) {
        this.serverListenersProvider.get().fireReportJobDeleted(reportJob);
    }

    @Override
    public void notifyOfUpdated(ReportJob reportJob) {
        this.serverListenersProvider.get().fireReportJobUpdated(reportJob);
    }

    @Override
    public void notifyOfAdded(ReportJob reportJob) {
        this.serverListenersProvider.get().fireReportJobAdded(reportJob);
    }

}
