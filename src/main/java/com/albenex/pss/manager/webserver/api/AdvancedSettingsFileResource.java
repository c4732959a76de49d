/*
 * Serves the advanced settings properties file and the config redirect path over REST. The GET
 * handler gathers the current settings, the redirect path, and flags saying whether the redirect
 * may change and whether the caller may edit. The PUT handler reuses the GET to read the old text,
 * audits only a real change, writes the file, and then applies any redirect change through the
 * grid logic and audits that too. I/O and redirect failures surface as PssWebApplicationException
 * with message keys.
 */
package com.albenex.pss.manager.webserver.api;

import com.albenex.pss.manager.audit.AuditEntryBuilder;
import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.auth.PssPermission;
import com.albenex.pss.manager.logic.grid.GridActiveCoreLogic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.util.OsUtil;
import com.albenex.pss.manager.webserver.api.dto.AdvancedSettingsFileAdto;
import com.albenex.pss.manager.webserver.auth.PssPermissionRequired;
import com.albenex.pss.util.StringUtil;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;

import java.io.IOException;

import org.springframework.stereotype.Controller;

@Controller
public class AdvancedSettingsFileResource extends PssSubResource {

    private static final String ERROR_REDIRECT = "errorRedirect";
    private static final String ERROR_REDIRECT_NO_PATH = ERROR_REDIRECT+"NoPath";
    private final AuditLogger auditLogger;

    protected AdvancedSettingsFileResource(AuditLogger auditLogger, PssResourceContext resourceContext) {
        super(resourceContext);
        this.auditLogger = auditLogger;
    }

    @GET
    @PssPermissionRequired(PssPermission.ADVANCED_SETTINGS_FILE_VIEW)
    public AdvancedSettingsFileAdto getSettingsFile() {
        try {
            String redirect = OsUtil.getConfigRedirectPath();
            boolean canModifyRedirect = true;
            if (redirect!=null){
                try(PssHibernateThreadContext ctxt = getLogic().getReadOnlyContext()) {
                    // The redirect is locked once more than one grid core exists. With no redirect
                    // set, it stays modifiable and no database query is made.
                    canModifyRedirect = ctxt.db.gridCore.findAll().size() <= 1;
                }
            }
            // Both flags are passed inverted, as "cannot modify redirect" and "lacks edit
            // permission".
            var adto = new AdvancedSettingsFileAdto(getLogic().getSettings().get(), redirect, !canModifyRedirect, !hasPermission(PssPermission.ADVANCED_SETTINGS_FILE_EDIT));
            adto.fileText = getLogic().getInitSettings().getPropsFileText();
            return adto;
        } catch (IOException e) {
            throw new PssWebApplicationException("errorReadingAdvancedSettingsFile", e);
        }
    }

    @PUT
    @PssPermissionRequired(PssPermission.ADVANCED_SETTINGS_FILE_EDIT)
    public void editSettings(AdvancedSettingsFileAdto adto) {
        if (adto != null && adto.fileText != null) {
            try {
                // The current text is read through the GET handler, so a read IOException surfaces
                // with the read error key, not the write key.
                String currentFileText = getSettingsFile().fileText;
                // The comparison ignores newline style, so a CRLF versus LF difference alone
                // creates no audit entry. The file is written in either case.
                if (!StringUtil.equalsIgnoreNewlineStyle(currentFileText, adto.fileText)){
                    auditLogger.log(new AuditEntryBuilder().withAuditSession(getAuditSession()), AuditTemplateType.ADVANCED_SETTINGS_UPDATED);
                }
                getLogic().getInitSettings().writeNewPropsFile(StringUtil.convertTextNewLines(adto.fileText));
            } catch (IOException e) {
                throw new PssWebApplicationException("errorWritingNewAdvancedSettingsFile", e);
            }

            // The redirect is applied only after the file is written, so a redirect failure leaves
            // the new file text in place.
            redirectConfig(adto.redirectConfigEnabled, adto.redirectConfigPath);
        } else {
            throw noData();
        }
    }

    private void redirectConfig(boolean enabled, String path) {
        String currentRedirect;
        try {
            currentRedirect = OsUtil.getConfigRedirectPath();
        } catch (IOException e) {
            throw new PssWebApplicationException(ERROR_REDIRECT);
        }
        // If we want it disabled and it's already disabled, or if we want it enabled and it's already enabled with the same path, do nothing
        if ((!enabled && currentRedirect == null) || (enabled && StringUtil.areEqual(currentRedirect, path))) {
            return;
        }

        // Otherwise proceed
        if (enabled && StringUtil.isEmpty(path)){
            throw new PssWebApplicationException(ERROR_REDIRECT_NO_PATH);
        }

        try {
            // A null path tells the grid logic to disable the redirect.
            getLogic().gridLogic().redirectConfig(enabled ? path : null);
            AuditTemplateType templateType = enabled ? AuditTemplateType.SYSTEM_CONFIG_REDIRECT_ENABLED : AuditTemplateType.SYSTEM_CONFIG_REDIRECT_DISABLED;
            // The path becomes the audit template argument only when enabling.
            Object[] args = enabled ? new String[]{path} : new String[0];
            auditLogger.log(new AuditEntryBuilder().withAuditSession(getAuditSession()), templateType, args);
        } catch (IOException e) {
            throw new PssWebApplicationException(ERROR_REDIRECT);
        } catch (GridActiveCoreLogic.RedirectConfigException e) {
            // The message key is errorRedirect followed by the error suffix, and the arguments are
            // passed only when present.
            if (e.args == null) throw new PssWebApplicationException(ERROR_REDIRECT + e.error);
            throw new PssWebApplicationException(ERROR_REDIRECT + e.error, e.args);
        }
    }
}
