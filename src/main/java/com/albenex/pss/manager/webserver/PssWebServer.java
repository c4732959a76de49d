package com.albenex.pss.manager.webserver;

import com.albenex.pss.manager.webserver.api.PssApiRoot;
import com.albenex.pss.manager.webserver.api.PssWebApplicationExceptionMapper;
import com.albenex.pss.manager.webserver.auth.PssAuthFilter;
import com.albenex.pss.spring.ApplicationContextHolder;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * The REST API on the JDK's HTTP server, bound to localhost. Resources and filters are the
 * Spring-made components.
 */
public class PssWebServer {
    private final HttpServer server;

    private PssWebServer(HttpServer server) {
        this.server = server;
    }

    public static PssWebServer start(int port) {
        ResourceConfig config = new ResourceConfig()
                .register(PssApiRoot.class)
                .register(ApplicationContextHolder.INSTANCE.getBean(PssAuthFilter.class))
                .register(PssWebApplicationExceptionMapper.class)
                .register(JacksonFeature.class);
        return new PssWebServer(JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), config));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
