/*
 * Builds repository objects by asking the resolver for the class that implements a repository
 * interface and calling that class's constructor with a database context obtained from Logic. The
 * public create methods differ only in which Logic method supplies the context.
 * toFactoryWithSharedContext opens one writable outer context up front and builds every repository
 * on shared.nested(). If building a repository fails, the context handed to it is closed before
 * the error is raised, so no context is left open.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;

import org.springframework.stereotype.Component;

/**
 * Creates repositories through the resolver. create joins the database context current on the
 * thread, or opens one; createReadOnly and createOuter always open a context of their own.
 */
@Component
public class EntityRepositoryFactory {
    private final Logic logic;
    private final EntityRepositoryResolver resolver;

    public EntityRepositoryFactory(Logic logic, EntityRepositoryResolver resolver) {
        this.logic = logic;
        this.resolver = resolver;
    }

    /**
     * Repositories made by one factory share one context; saveChanges commits it and close ends
     * it.
     */
    public interface DataRepositoryFactoryWithSharedContext extends AutoCloseable {
        <R extends EntityRepository<?>> R create(Class<R> contract);

        void saveChanges();

        @Override
        void close();
    }

    public <R extends EntityRepository<?>> R create(Class<R> contract) {
        return instantiate(contract, logic.getContext());
    }

    public <R extends EntityRepository<?>> R createReadOnly(Class<R> contract) {
        return instantiate(contract, logic.getReadOnlyContext());
    }

    public <R extends EntityRepository<?>> R createOuter(Class<R> contract, boolean writable) {
        return instantiate(contract, logic.getOuterContext(writable));
    }

    public DataRepositoryFactoryWithSharedContext toFactoryWithSharedContext() {
        // Opened once, when the shared factory is made rather than on each create, so the caller
        // must call close on the returned object, for example in try-with-resources.
        PssHibernateThreadContext shared = logic.getOuterContext(true);
        return new DataRepositoryFactoryWithSharedContext() {
            @Override
            public <R extends EntityRepository<?>> R create(Class<R> contract) {
                // Every repository from this factory is built on a context derived from the same
                // shared one.
                return instantiate(contract, shared.nested());
            }

            @Override
            public void saveChanges() {
                shared.commit();
            }

            @Override
            public void close() {
                shared.close();
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <R extends EntityRepository<?>> R instantiate(Class<R> contract, PssHibernateThreadContext context) {
        try {
            // The raw cast lets the call compile, because R's wildcard bound cannot be matched to
            // resolve's type variables; this is why unchecked and rawtypes are suppressed.
            Class<?> implementation = resolver.resolve((Class) contract);
            // The implementation needs a public constructor taking exactly one
            // PssHibernateThreadContext, or getConstructor throws NoSuchMethodException;
            // contract.cast also fails if the resolved class does not implement the contract.
            return contract.cast(implementation.getConstructor(PssHibernateThreadContext.class).newInstance(context));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No repository took ownership of the context, so it is closed here; in the shared
            // factory the context closed is the nested one.
            context.close();
            throw new IllegalStateException("Cannot create repository " + contract.getName(), e);
        }
    }
}
