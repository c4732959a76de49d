/*
 * Turns each PssWebApplicationException thrown from a resource into a JSON error answer; Jersey
 * uses it because PssWebServer registers it.
 */
package com.albenex.pss.manager.webserver.api;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

import java.util.Arrays;
import java.util.Map;

/** Answers an API error with 400 and {"key": message key, "args": [arguments as text]}. */
@Provider
public class PssWebApplicationExceptionMapper implements ExceptionMapper<PssWebApplicationException> {

    @Override
    public Response toResponse(PssWebApplicationException exception) {
        return Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON_TYPE)
                .entity(Map.of("key", exception.getMessageKey(), "args", Arrays.stream(exception.getArgs()).map(String::valueOf).toList()))
                .build();
    }
}
