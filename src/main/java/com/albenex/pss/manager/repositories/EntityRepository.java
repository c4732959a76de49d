/*
 * Generic contract for a repository tied to one PssHibernateThreadContext. Callers load and change
 * entities, then call saveChanges, which also fires the queued after-commit actions, and usually
 * close the repository with try-with-resources. executeWithResult hands the raw context to a
 * function.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.model.PssHibernateThreadContext;

import java.util.function.Function;

/**
 * Storage of one entity type within one database context. Changes are saved by saveChanges and
 * dropped by close.
 */
public interface EntityRepository<E> extends AutoCloseable {
    /**
     * Narrows AutoCloseable.close so that it throws no checked exception, which means
     * try-with-resources needs no catch.
     */
    @Override
    void close();

    /** Commits the changes, then runs the actions given to onSaveChanges. */
    void saveChanges();

    <R> R executeWithResult(Function<PssHibernateThreadContext, R> function);

    /** Takes the changes made to an entity that was loaded in another context. */
    void update(E entity);

    /** Loads the entity's lazy associations, so it can be used after the context is closed. */
    void initialise(E entity);

    /** Runs the action once the changes have been saved. */
    void onSaveChanges(Runnable action);
}
