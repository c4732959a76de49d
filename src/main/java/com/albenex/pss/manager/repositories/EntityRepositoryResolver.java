package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.hibernate.HibernateEntityBase;

/**
 * Finds the implementation class of a repository contract.
 */
public interface EntityRepositoryResolver {
    <E extends HibernateEntityBase, I extends EntityRepository<E>, C extends I> Class<C> resolve(Class<I> clazz);
}
