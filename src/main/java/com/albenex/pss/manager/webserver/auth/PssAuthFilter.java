/*
 * Runs as both a request filter and a response filter around every API call. On the way in, it
 * reads the HTTP Basic header and looks the user name up with a read-only context. It then either
 * rejects the request or stores the user in PssResourceContext and checks the resource method's
 * required permission. On the way out, it clears the stored user, so the thread holds no user
 * between requests.
 */
package com.albenex.pss.manager.webserver.auth;

import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.users.PssUser;
import com.albenex.pss.manager.model.users.PssUserOrGroup;
import com.albenex.pss.manager.webserver.api.PssResourceContext;

import jakarta.annotation.Priority;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.container.ResourceInfo;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.stereotype.Component;

/**
 * Signs in the user of each API request and enforces @PssPermissionRequired (403 without the
 * permission). The sign-in is a stand-in for the password service, which is not part of this
 * program: the HTTP Basic user name must name an existing user; the password is not checked.
 */
@Component
@Priority(Priorities.AUTHENTICATION)
public class PssAuthFilter implements ContainerRequestFilter, ContainerResponseFilter {
	private final PssResourceContext resourceContext;

	@Context
	private ResourceInfo resourceInfo;

	public PssAuthFilter(PssResourceContext resourceContext) {
		this.resourceContext = resourceContext;
	}

	@Override
	public void filter(ContainerRequestContext request) {
		PssUserOrGroup user = signIn(request.getHeaderString(HttpHeaders.AUTHORIZATION));
		if (user == null) {
			// A 401 answer with a Basic challenge, so clients know to send credentials.
			request.abortWith(Response.status(Response.Status.UNAUTHORIZED).header(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=\"pss\"").build());
			return;
		}
		// Stored before the permission check, so resources read the same user this filter found.
		resourceContext.setUser(user);
		Method method = resourceInfo.getResourceMethod();
		// Null when no resource method matched; then no permission applies.
		PssPermissionRequired required = method == null ? null : method.getAnnotation(PssPermissionRequired.class);
		// A user without a role fails any required permission.
		if (required != null && (user.getRole() == null || !user.getRole().getPermissions().contains(required.value()))) {
			request.abortWith(Response.status(Response.Status.FORBIDDEN).build());
		}
	}

	@Override
	public void filter(ContainerRequestContext request, ContainerResponseContext response) {
		resourceContext.setUser(null);
	}

	private PssUserOrGroup signIn(String authorization) {
		// Anything other than a Basic header yields no user.
		if (authorization == null || !authorization.startsWith("Basic ")) return null;
		// The Base64 decoder throws IllegalArgumentException on malformed text.
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		// The name is everything before the first colon, so "ops:pw" gives "ops"; with no colon,
		// the whole text is the name.
		String userName = credentials.contains(":") ? credentials.substring(0, credentials.indexOf(':')) : credentials;
		try (PssHibernateThreadContext ctxt = resourceContext.getLogic().getReadOnlyContext()) {
			// The stored name is lower-cased in the query and compared with the result of
			// PssUserOrGroup.getLowerUserName. uniqueResult gives null when no user matches and
			// throws if several do.
			return ctxt.getSession().createQuery("from PssUser u where lower(u.username) = :name", PssUser.class)
					.setParameter("name", PssUserOrGroup.getLowerUserName(userName)).uniqueResult();
		}
	}
}
