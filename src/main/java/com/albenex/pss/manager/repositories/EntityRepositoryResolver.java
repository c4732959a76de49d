/*
 * Maps a repository interface to its implementation class, which EntityRepositoryFactory then
 * constructs by reflection.
 */
package com.albenex.pss.manager.repositories;

import com.albenex.pss.manager.hibernate.HibernateEntityBase;

public interface EntityRepositoryResolver {
    <E extends HibernateEntityBase, I extends EntityRepository<E>, C extends I> Class<C> resolve(Class<I> clazz);
}
