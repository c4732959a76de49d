/*
 * Builds the Jersey configuration, starts a JDK HTTP server for it on a given port, and stops it
 * again. start is the only way to get an instance, so every instance wraps a server that has been
 * started.
 */
package com.albenex.pss.manager.webserver;

import com.albenex.pss.manager.webserver.api.PssApiRoot;
import com.albenex.pss.manager.webserver.api.PssWebApplicationExceptionMapper;
import com.albenex.pss.manager.webserver.auth.PssAuthFilter;
import com.albenex.pss.spring.ApplicationContextHolder;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.concurrent.ExecutorService;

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
		// The auth filter is registered as the Spring bean instance, so it keeps its injected
		// resource context; Jersey creates the other registered classes itself.
		ResourceConfig config = new ResourceConfig()
				.register(PssApiRoot.class)
				.register(ApplicationContextHolder.INSTANCE.getBean(PssAuthFilter.class))
				.register(PssWebApplicationExceptionMapper.class)
				.register(JacksonFeature.class);
		// The server listens on localhost only, and the factory starts it before returning.
		return new PssWebServer(JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), config));
	}

	public int getPort() {
		// The port is read back from the bound address, so it is the real port even when the
		// system chose it.
		return server.getAddress().getPort();
	}

	/**
	 * Stops the server and the request threads that Jersey gave it, which would keep the JVM alive.
	 */
	public void stop() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
		if (server.getExecutor() instanceof ExecutorService executor) executor.shutdown();
	}
}
