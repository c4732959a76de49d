/*
 * Spring bean definitions for objects that Spring does not create by scanning. Most come from
 * Logic, which Spring injects into each method that takes it; the rest are built here.
 */
package com.albenex.pss.spring;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.audit.AuditLogger;
import com.albenex.pss.manager.metadata.ReplicationLogic;
import com.albenex.pss.manager.model.InitSettings;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssServerListenerSet;
import com.albenex.pss.manager.model.SettingsController;
import com.albenex.pss.manager.util.JsonSerializer;
import com.albenex.pss.util.Log;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.util.function.Supplier;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/** The components that come from Logic or live outside the scanned packages. */
@Configuration
public class FactoriesConfiguration {

    public static class LogFactory {
        /**
         * Makes a Log over the java.util.logging logger named after the class's full name.
         */
        public Log create(Class<?> type) {
            return Log.makeLog(Logger.getLogger(type.getName()), null);
        }
    }

    @Bean
    public LogFactory logFactory() {
        return new LogFactory();
    }

    @Bean
    public InitSettings initSettings(Logic logic) {
        // Whatever Logic returns when the context starts becomes the bean.
        return logic.getInitSettings();
    }

    @Bean
    public SettingsController settingsController(Logic logic) {
        return logic.getSettings();
    }

    @Bean
    public AuditLogger auditLogger(Logic logic) {
        return new AuditLogger(logic);
    }

    @Bean
    public JsonSerializer jsonSerializer() {
        return new JsonSerializer();
    }

    @Bean
    public ReplicationLogic replicationLogic() {
        return new ReplicationLogic();
    }

    @Bean
    public MeterRegistry meterRegistry() {
        // A SimpleMeterRegistry keeps all meters in memory only.
        return new SimpleMeterRegistry();
    }

    @Bean
    public Supplier<PssServerListenerSet> serverListenerSetSupplier(Logic logic) {
        // The listener set is fetched from Logic on each get(), not once at startup.
        return logic::getServerListeners;
    }

    @Bean
    @Qualifier("ServerBundle")
    public UiBundle.Accessor serverBundle(Logic logic) {
        return logic.getServerBundle();
    }
}
