/*
 * A test fixture. It writes a settings file into a new temporary folder, builds Logic from that
 * file and initialises the shared ApplicationContextHolder. It then offers bean lookup, plus
 * helpers that run work or persist entities inside a committed database context. close shuts the
 * context holder down before Logic.
 */
package com.albenex.pss;

import com.albenex.pss.manager.model.InitSettings;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.spring.ApplicationContextHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.Function;

/** A server's Logic and Spring context on a fresh in-memory database and data folder. */
public class TestServer implements AutoCloseable {
	public final File dir;
	public final Logic logic;

	/** Lines of the settings file; a later key wins over the defaults. */
	public TestServer(String... settings) throws IOException {
		dir = Files.createTempDirectory("pss").toFile();
		// A random UUID gives every server its own in-memory H2 database, and DB_CLOSE_DELAY=-1
		// keeps it alive with no open connection. The caller's lines come after these defaults, so
		// a db.url line can point the server at an existing database.
		Files.writeString(new File(dir, "pss.properties").toPath(), "db.url=jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1\nserver.port=0\n"
				+ String.join("\n", settings) + "\n");
		logic = new Logic(new InitSettings(new File(dir, "pss.properties")));
		ApplicationContextHolder.INSTANCE.init(logic, true);
	}

	public <T> T bean(Class<T> type) {
		return ApplicationContextHolder.INSTANCE.getBean(type);
	}

	/** Runs the work in a committed database context and returns its result. */
	public <T> T db(Function<PssHibernateThreadContext, T> work) {
		// try-with-resources closes the context even when work throws. commit is reached only when
		// work returns normally.
		try (PssHibernateThreadContext ctxt = logic.getOuterContext(true)) {
			T result = work.apply(ctxt);
			ctxt.commit();
			return result;
		}
	}

	/** Stores the entities and returns the first. */
	public <T> T persist(T first, Object... more) {
		// All the entities share one context and a single commit.
		return db(ctxt -> {
			ctxt.getSession().persist(first);
			for (Object entity : more) ctxt.getSession().persist(entity);
			return first;
		});
	}

	@Override
	public void close() {
		// The holder is closed before logic.
		ApplicationContextHolder.INSTANCE.close();
		logic.close();
	}
}
