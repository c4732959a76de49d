/*
 * Maps each repository interface class to the class that implements it, so callers can get the
 * implementation type for a given contract. The map is static, filled once during class
 * initialization, and only read afterwards by resolve, so every instance of this component shares
 * the same table. A repository that has no entry here cannot be resolved, and resolve throws for
 * it instead of returning null.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.hibernate.HibernateEntityBase;
import com.albenex.pss.manager.repositories.impl.DeviceSavedSearchRepositoryImpl;
import com.albenex.pss.manager.repositories.impl.DockControllerSavedSearchRepositoryImpl;

import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component
public class DefaultEntityRepositoryResolver implements EntityRepositoryResolver {
    /**
     * Keys are interface classes and values are their implementation classes; the wildcard types
     * mean the pairing of each key with a matching implementation is kept only by the entries
     * written in the static block.
     */
    private final static HashMap<Class<?>, Class<?>> repositories = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <E extends HibernateEntityBase, I extends EntityRepository<E>, C extends I> Class<C> resolve(Class<I> clazz) {
        // Lookup is by exact Class identity: passing a sub-interface or an implementation class
        // finds nothing, even if a related contract is registered.
        Class<?> implClass = repositories.get(clazz);
        // The unchecked cast cannot be verified at runtime because of erasure; it is correct only
        // because every entry pairs a contract with a class that implements it.
        if (implClass != null) return (Class<C>)implClass;
        // An unregistered contract fails here with its name in the message, so a missing entry
        // surfaces when the repository is first resolved rather than as a null later.
        throw new RuntimeException("Unable to resolve repository implementation for contract " + clazz.getName());
    }

    static {
        // A new repository contract needs its own line in this block; keys must be distinct,
        // because a second put for the same interface would silently replace the first
        // implementation.
        repositories.put(AssetFileRepository.class, AssetFileRepositoryImpl.class);
        repositories.put(AuditEntryRepository.class, AuditEntryRepositoryImpl.class);
        repositories.put(AuditLocationRepository.class, AuditLocationRepositoryImpl.class);
        repositories.put(AuditUserRepository.class, AuditUserRepositoryImpl.class);
        repositories.put(BasestationRepository.class, BasestationRepositoryImpl.class);
        repositories.put(BatteryStatusEventRepository.class, BatteryStatusEventRepositoryImpl.class);
        repositories.put(ChargeEntryRepository.class, ChargeEntryRepositoryImpl.class);
        repositories.put(CustomFieldRepository.class, CustomFieldRepositoryImpl.class);
        repositories.put(CustomReportScheduleRepository.class, CustomReportScheduleRepositoryImpl.class);
        repositories.put(DeviceAvailabilityHistoryRepository.class, DeviceAvailabilityHistoryRepositoryImpl.class);
        repositories.put(DeviceRepository.class, DeviceRepositoryImpl.class);
        repositories.put(DeviceSavedSearchRepository.class, DeviceSavedSearchRepositoryImpl.class);
        repositories.put(DockControllerSavedSearchRepository.class, DockControllerSavedSearchRepositoryImpl.class);
        repositories.put(ExportJobRepository.class, ExportJobRepositoryImpl.class);
        repositories.put(GeoFixEntryRepository.class, GeoFixEntryRepositoryImpl.class);
        repositories.put(GridCoreRepository.class, GridCoreRepositoryImpl.class);
        repositories.put(GridWorkerRepository.class, GridWorkerRepositoryImpl.class);
        repositories.put(IncidentRepository.class, IncidentRepositoryImpl.class);
        repositories.put(InstallationFlagsRepository.class, InstallationFlagsRepositoryImpl.class);
        repositories.put(PssUserAndGroupRepository.class, PssUserAndGroupRepositoryImpl.class);
        repositories.put(PssUserRepository.class, PssUserRepositoryImpl.class);
        repositories.put(ReportRepository.class, ReportRepositoryImpl.class);
        repositories.put(ThemeResourceRepository.class, ThemeResourceRepositoryImpl.class);
        repositories.put(UserPairingProfileRepository.class, UserPairingProfileRepositoryImpl.class);
        repositories.put(VdsSiteAccountRepository.class, VdsSiteAccountRepositoryImpl.class);
        repositories.put(VdsSiteExportRepository.class, VdsSiteExportRepositoryImpl.class);
        repositories.put(VideoFileRepository.class, VideoFileRepositoryImpl.class);
    }
}
