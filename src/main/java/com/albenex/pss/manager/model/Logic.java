/*
 * Starts the persistence layer. It runs the schema upgrades around building the Hibernate session
 * factory, then makes sure the singleton rows exist. Callers open work through getOuterContext,
 * getReadOnlyContext or getContext. These contexts form a per-thread chain held in currentContext,
 * and contextClosed unlinks each one when an outer context closes. The query helpers each open
 * their own read-only context and close it before returning. The accessors hand out the shared
 * settings, listener set, resolver and logic objects.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.manager.db.upgrade.UpgradeRunner;
import com.albenex.pss.manager.hibernate.PssH2Dialect;
import com.albenex.pss.manager.hibernate.QueryResultProcessor;
import com.albenex.pss.manager.logic.filestore.FileStoreLockException;
import com.albenex.pss.manager.logic.filestore.FileStoreUnavailableException;
import com.albenex.pss.manager.logic.filestore.LockedFileStoreDir;
import com.albenex.pss.manager.logic.grid.GridLogic;
import com.albenex.pss.manager.logic.report.ScheduledReportLogic;
import com.albenex.pss.manager.model.custom_fields.CustomField;
import com.albenex.pss.manager.model.filesystem.FileSpace;
import com.albenex.pss.manager.model.filesystem.FileSpaceCategory;
import com.albenex.pss.manager.model.reports.ReportJob;
import com.albenex.pss.manager.model.transcription.TranscriptFile;
import com.albenex.pss.manager.model.transcription.TranscriptJob;
import com.albenex.pss.manager.model.users.PssGroup;
import com.albenex.pss.manager.model.users.PssRole;
import com.albenex.pss.manager.model.users.PssUser;
import com.albenex.pss.manager.model.users.PssUserOrGroup;
import com.albenex.pss.manager.model.users.Silo;
import com.albenex.pss.manager.model.vds.VdsSiteAccount;
import com.albenex.pss.manager.model.vds.VdsSiteExport;
import com.albenex.pss.manager.transcription.TranscriptionsLogic;
import com.albenex.pss.util.DependencyResolver;
import com.albenex.pss.util.Log;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.model.naming.CamelCaseToUnderscoresNamingStrategy;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.Query;

/**
 * Opens the database (upgrading an older one), hands out database contexts, and gives access to the
 * settings and the logic objects.
 */
public class Logic {
	private static final Log LOG = Log.makeLog();

	public static final List<Class<?>> ENTITY_CLASSES = List.of(ApiKey.class, AssetFile.class, AuditEntry.class,
			AuditLocation.class, AuditUser.class, Basestation.class, BatteryStatusEvent.class, ChargeEntry.class,
			CustomField.class, CustomReportSchedule.class, Device.class, DeviceAvailabilityHistory.class, DeviceGroup.class,
			DeviceImage.class, DeviceProfile.class, DeviceSavedSearch.class, DockControllerSavedSearch.class, ExportJob.class,
			FileSpace.class, GeoFixEntry.class, GridCore.class, GridWorker.class, Incident.class, InstallationFlags.class,
			PssGroup.class, PssRole.class, PssUser.class, PssUserOrGroup.class, ReportJob.class, ScheduledReport.class,
			Settings.class, Silo.class, ThemeResource.class, TranscriptFile.class, TranscriptJob.class,
			UserPairingProfile.class, VdsSiteAccount.class, VdsSiteExport.class, VehicleNetworkProfile.class,
			VehicleNetworkProfileIpCamera.class, VideoFile.class, WifiProfile.class);

	private final InitSettings initSettings;
	private final SessionFactory sessionFactory;
	/**
	 * Holds the newest outer context opened on each thread. Each context keeps the one that was
	 * current before it, so the chain unwinds as they close.
	 */
	private final ThreadLocal<PssHibernateThreadContext> currentContext = new ThreadLocal<>();
	private final SettingsController settings = new SettingsController(this);
	private final PssServerListenerSet serverListeners = new PssServerListenerSet();
	private final DependencyResolver dependencyResolver = new DependencyResolver();
	private final TranscriptionsLogic transcriptionsLogic = new TranscriptionsLogic(this);
	private final UiBundle.Accessor serverBundle = UiBundle.load("ServerBundle", Locale.ENGLISH);

	public Logic(InitSettings initSettings) {
		this.initSettings = initSettings;
		String url = initSettings.getDatabaseUrl();
		// A plain JDBC connection serves the upgrade steps and is closed when the try ends.
		try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
			UpgradeRunner upgrades = new UpgradeRunner(connection);
			// The pre-upgrade runs before the session factory is built, so it sees the schema
			// before Hibernate's update adds missing tables and columns.
			upgrades.runPreUpgrade();
			sessionFactory = buildSessionFactory(url);
			// The post-upgrade runs once Hibernate has brought the tables in line with the entity
			// classes.
			upgrades.runPostUpgrade();
		} catch (SQLException e) {
			// Any SQLException from opening or upgrading stops start-up, so no Logic is built on a
			// database it could not open.
			throw new IllegalStateException("Cannot open the database " + url, e);
		}
		// Needs the session factory and the finished upgrades, so it must come after the try
		// block.
		createSingletonRows();
		LOG.info("Database %s open", url);
	}

	private static SessionFactory buildSessionFactory(String url) {
		Configuration configuration = new Configuration();
		ENTITY_CLASSES.forEach(configuration::addAnnotatedClass);
		// Maps camelCase field names to snake_case columns; for example, numBusy is stored as
		// num_busy.
		configuration.setPhysicalNamingStrategy(new CamelCaseToUnderscoresNamingStrategy());
		configuration.setProperty(AvailableSettings.JAKARTA_JDBC_URL, url);
		configuration.setProperty(AvailableSettings.JAKARTA_JDBC_USER, "sa");
		configuration.setProperty(AvailableSettings.JAKARTA_JDBC_PASSWORD, "");
		// With update, missing tables and columns are created on start, and existing ones stay in
		// place.
		configuration.setProperty(AvailableSettings.HBM2DDL_AUTO, "update");
		configuration.setProperty(AvailableSettings.DIALECT, PssH2Dialect.class.getName());
		return configuration.buildSessionFactory();
	}

	/**
	 * The settings row, the installation flags row and a file space for each category exist
	 * from the first start on.
	 */
	private void createSingletonRows() {
		// One writable outer context covers all inserts. If any step throws, commit is never
		// reached, and closing the context rolls everything back.
		try (PssHibernateThreadContext ctxt = getOuterContext(true)) {
			Session session = ctxt.getSession();
			if (settings(session) == null) session.persist(new Settings());
			if (ctxt.db.installationFlags.get() == null) session.persist(new InstallationFlags());
			for (FileSpaceCategory category : FileSpaceCategory.values()) {
				// Only categories with no space yet get one, so existing spaces and their limits
				// are never overwritten.
				if (session.createQuery("from FileSpace where category = :c", FileSpace.class).setParameter("c", category).list().isEmpty()) {
					// REPORTS takes the reports limit; every other category takes the videos
					// limit.
					long maxBytes = category == FileSpaceCategory.REPORTS ? initSettings.getReportsFileSpaceMaxBytes() : initSettings.getVideosFileSpaceMaxBytes();
					// The lowercase category name is also the folder name; for example, the
					// REPORTS space lives in a folder named reports under the data folder.
					String name = category.name().toLowerCase();
					session.persist(new FileSpace(name, category, new File(initSettings.getDataDir(), name), maxBytes));
				}
			}
			ctxt.commit();
		}
	}

	private static Settings settings(Session session) {
		// Sorting by id and taking one row keeps uniqueResult from throwing if several settings
		// rows exist; the lowest id wins.
		return session.createQuery("from Settings order by id", Settings.class).setMaxResults(1).uniqueResult();
	}

	/** A new context with its own session, current on this thread until it is closed. */
	public PssHibernateThreadContext getOuterContext(boolean writable) {
		// The new context records whichever context was current before it, so closing it restores
		// that one.
		PssHibernateThreadContext context = new PssHibernateThreadContext(this, sessionFactory.openSession(), writable, currentContext.get());
		currentContext.set(context);
		return context;
	}

	public PssHibernateThreadContext getReadOnlyContext() {
		return getOuterContext(false);
	}

	/** Joins the context current on this thread, or opens a new writable one if there is none. */
	public PssHibernateThreadContext getContext() {
		PssHibernateThreadContext current = currentContext.get();
		// A nested context shares the current session and transaction but is never made current
		// itself, so closing it leaves the thread-local untouched.
		return current == null ? getOuterContext(true) : current.nested();
	}

	void contextClosed(PssHibernateThreadContext context) {
		// Only the current context is unlinked. If an older context closes while a newer one is
		// still current, the chain is left as it is.
		if (currentContext.get() == context) {
			if (context.getPrevious() == null) currentContext.remove();
			else currentContext.set(context.getPrevious());
		}
	}

	public List<VdsSiteAccount> getVdsSiteAccounts(boolean includeDeleted) {
		try (PssHibernateThreadContext ctxt = getReadOnlyContext()) {
			// Binding all to true makes the deleted test irrelevant, so one query serves both
			// cases.
			return ctxt.getSession().createQuery("from VdsSiteAccount a where :all = true or a.deleted = false order by a.name", VdsSiteAccount.class)
					.setParameter("all", includeDeleted).list();
		}
	}

	/** Throws while the file store is frozen, when nothing may be written to the file spaces. */
	public void checkNotFrozen() throws FileStoreUnavailableException {
		// Reads the setting afresh on each call.
		if (settings.get().isFileStoreFrozen()) {
			throw new FileStoreUnavailableException("The file store is frozen");
		}
	}

	public SettingsController getSettings() {
		return settings;
	}

	public LockedFileStoreDir getLockedFileStoreDir(FileSpaceObject object) throws FileStoreLockException {
		return LockedFileStoreDir.lock(object.getStoreDir());
	}

	/**
	 * How many devices have audit entries of the given types (all types when none are given) in
	 * the range.
	 */
	public int countDevicesWithReportAuditEntries(Date startDate, Date endDate, AuditEntry.EventType[] eventTypes) {
		try (PssHibernateThreadContext ctxt = getReadOnlyContext()) {
			// count(distinct) returns a Long, narrowed here to int. SQL count ignores nulls, so
			// entries without an affected device are not counted.
			return auditReportQuery(ctxt.getSession(), "select count(distinct e.affectedDevice) from AuditEntry e", startDate, endDate, null, eventTypes, Long.class)
					.uniqueResult().intValue();
		}
	}

	public List<Device> getConfiguredDevices() {
		try (PssHibernateThreadContext ctxt = getReadOnlyContext()) {
			// Returns only devices not marked deleted, ordered by shortId.
			return ctxt.getSession().createQuery("from Device d where d.deleted = :notDeleted order by d.shortId", Device.class)
					.setParameter("notDeleted", DeviceDeleted.NOT_DELETED).list();
		}
	}

	/**
	 * Hands the audit entries in the range, of the device if one is given and of the given types
	 * (all types when none are given), to the processor in time order.
	 */
	public void findAuditReportEntries(Date startDate, Date endDate, Device device, AuditEntry.EventType[] eventTypes,
			QueryResultProcessor<AuditEntry> processor) {
		// Resources close in reverse order, so the result stream is closed before the session it
		// reads from.
		try (PssHibernateThreadContext ctxt = getReadOnlyContext();
			 Stream<AuditEntry> entries = auditReportQuery(ctxt.getSession(), "select e from AuditEntry e", startDate, endDate, device, eventTypes, AuditEntry.class)
					 .getResultStream()) {
			// The processor runs while the session is still open, one entry at a time, instead of
			// after a full list has been loaded.
			entries.forEach(processor::process);
		}
	}

	private static <T> Query<T> auditReportQuery(Session session, String select, Date start, Date end, Device device,
			AuditEntry.EventType[] eventTypes, Class<T> resultType) {
		// A null array and an empty array both mean no type filter, so the types parameter is left
		// out of the query.
		boolean allTypes = eventTypes == null || eventTypes.length == 0;
		// The range includes start and excludes end, so the ranges 10:00 to 11:00 and 11:00 to
		// 12:00 count an entry at 11:00 only once. Only entity results are ordered: by time, then
		// by id, so entries with equal timestamps keep a fixed order. Count queries need no order.
		String hql = select + " where e.timestamp >= :start and e.timestamp < :end"
				+ " and (:device is null or e.affectedDevice = :device)"
				+ (allTypes ? "" : " and e.eventType in :types")
				+ (resultType == AuditEntry.class ? " order by e.timestamp, e.id" : "");
		// device is always bound; when it is null, the is null test lets every device through.
		Query<T> query = session.createQuery(hql, resultType).setParameter("start", start).setParameter("end", end)
				.setParameter("device", device);
		// Each given type is expanded into its members, and the flattened list fills the in
		// clause.
		return allTypes ? query
				: query.setParameterList("types", Arrays.stream(eventTypes).flatMap(type -> type.members().stream()).toList());
	}

	public ScheduledReportLogic scheduledReportLogic() {
		return dependencyResolver.getInstanceOf(ScheduledReportLogic.class);
	}

	public GridLogic gridLogic() {
		return dependencyResolver.getInstanceOf(GridLogic.class);
	}

	public DependencyResolver dependencyResolver() {
		return dependencyResolver;
	}

	public UiBundle.Accessor getServerBundle() {
		return serverBundle;
	}

	public TranscriptionsLogic transcriptionsLogic() {
		return transcriptionsLogic;
	}

	public InitSettings getInitSettings() {
		return initSettings;
	}

	public PssServerListenerSet getServerListeners() {
		return serverListeners;
	}

	/**
	 * Closes the database. Logic is not AutoCloseable, so closing the Spring context that holds it
	 * leaves it open.
	 */
	public void close() {
		sessionFactory.close();
	}
}
