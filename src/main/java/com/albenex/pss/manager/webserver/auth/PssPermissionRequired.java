/*
 * An annotation that PssAuthFilter reads at request time, which is why it has RUNTIME retention;
 * only methods can carry it.
 */
package com.albenex.pss.manager.webserver.auth;

import com.albenex.pss.manager.auth.PssPermission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Only users whose role gives the permission may call the API method. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PssPermissionRequired {
	/**
	 * The single permission the user's role must contain.
	 */
	PssPermission value();
}
