/*
 * An error type carrying a message key and arguments, which the exception mapper reads to build
 * the client's answer.
 */
package com.albenex.pss.manager.webserver.api;

import java.util.Arrays;

/**
 * An API error, told to the client by its message key and arguments. An argument that is an
 * exception is the cause, not part of the message.
 */
public class PssWebApplicationException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final String messageKey;
    private final Object[] args;

    public PssWebApplicationException(String messageKey, Object... args) {
        // getMessage gives the message key itself.
        super(messageKey);
        this.messageKey = messageKey;
        // The other arguments keep their order; for example, ("k", "a", ioException, 3) keeps
        // ["a", 3].
        this.args = Arrays.stream(args).filter(arg -> !(arg instanceof Throwable)).toArray();
        // Only the first exception becomes the cause; any later ones are dropped.
        Arrays.stream(args).filter(Throwable.class::isInstance).findFirst().ifPresent(cause -> initCause((Throwable) cause));
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Object[] getArgs() {
        return args;
    }
}
