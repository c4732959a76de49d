/*
 * Holds the process-wide Spring setup as an enum singleton with two contexts. init registers the
 * given Logic in the parent generic context and refreshes it. It then scans the listed packages
 * into the annotation child context, so scanned beans can depend on Logic. getBean asks the child,
 * which can also resolve the parent's beans. close, and init in test mode, close both contexts and
 * replace them with fresh, unrefreshed ones.
 */
package com.albenex.pss.spring;

import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.util.Log;

import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

public enum ApplicationContextHolder {

    INSTANCE;

    /**
     * Only classes in these packages become beans in the child context.
     */
    private static final String[] BASE_PACKAGES_TO_SCAN = {
        "com.albenex.pss.spring",
        "com.albenex.pss.manager.logic",
        "com.albenex.pss.manager.logic.notification",
        "com.albenex.pss.manager.logic.videos",
        "com.albenex.pss.manager.logic.report",
        "com.albenex.pss.manager.model.reports",
        "com.albenex.pss.manager.repositories",
        "com.albenex.pss.manager.webserver.api",
        "com.albenex.pss.manager.webserver.auth",
        "com.albenex.pss.micrometer"
    };

    private final Log log = Log.makeLog();
    private GenericWebApplicationContext genericApplicationContext;
    private AnnotationConfigWebApplicationContext applicationContext;
    /**
     * Set only after a complete init, and cleared by close. It lets a repeated non-test init
     * return early.
     */
    private volatile boolean initialised;

    ApplicationContextHolder() {
        log.info("Creating Spring application context...");
        init();
        log.info("Spring application context created");
    }

    public synchronized void init(Logic logic, boolean testMode) {
        // Outside test mode a second call is ignored with a warning, even if it passes a different
        // Logic. Test mode rebuilds both contexts first, so each call starts from empty ones.
        if (initialised && !testMode) {
            log.warn("Spring application context already initialised.");
            return;
        }

        if (testMode) {
            log.info("Resetting Spring application context...");
            init();
            log.info("Spring application context reset");
        }

        final long startTime = System.currentTimeMillis();
        log.info("Initialising Spring application context.");
        // The bean has to be registered before refresh, because a generic context can be refreshed
        // only once.
        genericApplicationContext.registerBean(Logic.class, () -> logic);
        genericApplicationContext.refresh();
        // The parent is attached before the child is refreshed so that scanned components can have
        // Logic injected.
        applicationContext.setParent(genericApplicationContext);
        applicationContext.scan(BASE_PACKAGES_TO_SCAN);
        applicationContext.refresh();
        final long endTime = System.currentTimeMillis();
        log.info("Spring application context initialised in " + (endTime - startTime) + " ms.");
        initialised = true;
    }

    public <T> T getBean(Class<T> beanClass, Object... args) {
        // Before init, or after close, the child has not been refreshed, and Spring rejects the
        // lookup with an IllegalStateException.
        return applicationContext.getBean(beanClass, args);
    }

    /**
     * Closes both contexts, which stops their components, and leaves fresh empty ones, so init can
     * be called again.
     */
    public synchronized void close() {
        init();
        initialised = false;
    }

    private void init() {
        // Only active contexts are closed. The replacements stay inactive until the next init
        // refreshes them.
        if (applicationContext != null && applicationContext.isActive()) {
            applicationContext.close();
        }
        if (genericApplicationContext != null && genericApplicationContext.isActive()) {
            genericApplicationContext.close();
        }
        genericApplicationContext = new GenericWebApplicationContext();
        applicationContext = new AnnotationConfigWebApplicationContext();
    }
}
