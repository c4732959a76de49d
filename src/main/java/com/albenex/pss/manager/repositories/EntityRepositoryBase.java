/*
 * Implements the generic repository over one PssHibernateThreadContext and its Hibernate session.
 * Saving, closing and after-commit actions go to the context, while entity operations go to the
 * session. Subclasses write their queries against the protected session, and FilteredQuery builds
 * HQL with optional conditions for their searches.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.hibernate.HibernateEntityBase;
import com.albenex.pss.manager.model.PssHibernateThreadContext;

import jakarta.persistence.LockModeType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.query.Query;

/**
 * The repository implementation that every ...RepositoryImpl builds on: one entity type in one
 * database context.
 */
public abstract class EntityRepositoryBase<E extends HibernateEntityBase> implements EntityRepository<E> {
    protected final PssHibernateThreadContext context;
    protected final Session session;
    private final Class<E> entityClass;

    protected EntityRepositoryBase(PssHibernateThreadContext context, Class<E> entityClass) {
        this.context = context;
        // The session is taken once here, so the repository stays bound to the session its context
        // had when it was built.
        this.session = context.getSession();
        this.entityClass = entityClass;
    }

    @Override
    public void close() {
        // Closes the whole context, not only this repository's use of it.
        context.close();
    }

    @Override
    public void saveChanges() {
        context.commit();
    }

    @Override
    public <R> R executeWithResult(Function<PssHibernateThreadContext, R> function) {
        return function.apply(context);
    }

    @Override
    public void update(E entity) {
        // Entities already in this session need nothing. For any other entity, merge copies its
        // state onto a managed instance, and the object passed in stays detached.
        if (!session.contains(entity)) session.merge(entity);
    }

    @Override
    public void initialise(E entity) {
        // Detached entities are skipped without an error, so nothing is loaded for them.
        if (!session.contains(entity)) return;
        // getValues reads every mapped property, and Hibernate.initialize loads each proxy or lazy
        // collection among them. Plain values pass through unchanged.
        Object[] values = session.unwrap(SessionImplementor.class).getFactory().getMappingMetamodel()
                .getEntityDescriptor(entityClass).getValues(entity);
        for (Object value : values) {
            Hibernate.initialize(value);
        }
    }

    @Override
    public void onSaveChanges(Runnable action) {
        context.afterCommit(action);
    }

    /** Detaches every entity of this repository's type from the context, so it is read afresh. */
    public void evictAll() {
        // The reentrant-safe view allows detaching while iterating. Changes to a detached entity
        // that were not yet flushed are not saved.
        for (Map.Entry<Object, EntityEntry> entry : session.unwrap(SessionImplementor.class).getPersistenceContextInternal().reentrantSafeEntityEntries()) {
            if (entityClass.isInstance(entry.getKey())) session.detach(entry.getKey());
        }
    }

    public E get(long id) {
        return session.get(entityClass, id);
    }

    protected E getLockedById(Long id) {
        // Takes a database write lock on the row that is held until the transaction ends, so other
        // callers asking for the same lock wait.
        return session.find(entityClass, id, LockModeType.PESSIMISTIC_WRITE);
    }

    /**
     * HQL with optional conditions: each is added, with its parameter, only when its value is not
     * null.
     */
    protected static class FilteredQuery {
        private final StringBuilder hql;
        private final Map<String, Object> params = new HashMap<>();

        protected FilteredQuery(String hql) {
            this.hql = new StringBuilder(hql);
        }

        /**
         * For example, and("e.a = :a", "a", null) adds nothing. A value of 5 appends " and e.a =
         * :a" and binds a to 5.
         */
        protected FilteredQuery and(String condition, String name, Object value) {
            if (value != null) {
                hql.append(" and ").append(condition);
                params.put(name, value);
            }
            return this;
        }

        protected <T> Query<T> create(Session session, String tail, Class<T> type) {
            // The tail, such as an order by clause, goes after every condition. Reusing a
            // parameter name keeps only the last value bound to it.
            Query<T> query = session.createQuery(hql + tail, type);
            params.forEach(query::setParameter);
            return query;
        }
    }
}
