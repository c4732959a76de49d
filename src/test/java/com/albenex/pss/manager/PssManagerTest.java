/*
 * Starts a full manager on a temporary settings file and a unique in-memory database, and seeds
 * three users: one with view permission, one with view and edit, and one with neither. It then
 * drives the advanced settings file endpoint over HTTP with Basic authentication. The checks cover
 * status codes, fragments of the JSON body, the file contents on disk, and audit counts read in a
 * read-only context. After each test the manager is stopped, and the HTTP server threads must end.
 */
package com.albenex.pss.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.manager.audit.AuditTemplateType;
import com.albenex.pss.manager.auth.PssPermission;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.manager.model.Logic;
import com.albenex.pss.manager.model.PssHibernateThreadContext;
import com.albenex.pss.manager.model.users.PssRole;
import com.albenex.pss.manager.model.users.PssUser;
import com.albenex.pss.spring.ApplicationContextHolder;
import com.google.gson.Gson;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PssManagerTest {
	/**
	 * Field initialisers run before the constructor body, so dir and settings exist when the body
	 * writes the file.
	 */
	private final File dir = Files.createTempDirectory("pss").toFile();
	private final File settings = new File(dir, "pss.properties");
	private final PssManager manager;
	private final HttpClient http = HttpClient.newHttpClient();

	PssManagerTest() throws Exception {
		// JUnit makes a new instance for each test method, so the UUID gives each test a fresh
		// database.
		Files.writeString(settings.toPath(), "db.url=jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1\nserver.port=0\n");
		manager = PssManager.start(settings);
		Logic logic = ApplicationContextHolder.INSTANCE.getBean(Logic.class);
		// The users are committed before any request, so handling a request can see them.
		try (PssHibernateThreadContext ctxt = logic.getOuterContext(true)) {
			user(ctxt, "viewer", PssPermission.ADVANCED_SETTINGS_FILE_VIEW);
			user(ctxt, "admin", PssPermission.ADVANCED_SETTINGS_FILE_VIEW, PssPermission.ADVANCED_SETTINGS_FILE_EDIT);
			user(ctxt, "nobody");
			ctxt.commit();
		}
	}

	/**
	 * Each user gets a role of its own, and the role is persisted before the user that refers to
	 * it. With no permissions the role holds an empty array.
	 */
	private static void user(PssHibernateThreadContext ctxt, String name, PssPermission... permissions) {
		PssRole role = new PssRole();
		role.setPermissions(permissions);
		PssUser user = new PssUser();
		user.setUsername(name);
		user.setRole(role);
		ctxt.getSession().persist(role);
		ctxt.getSession().persist(user);
	}

	@AfterEach
	void stop() throws InterruptedException {
		manager.stop();
		// Every thread whose name starts with jdk-http-server must end within 5000 ms of stop. A
		// thread still alive fails the test, with its name as the message.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!thread.getName().startsWith("jdk-http-server")) continue;
			thread.join(5000);
			assertFalse(thread.isAlive(), thread.getName());
		}
	}

	private HttpResponse<String> call(String user, String method, String body) throws Exception {
		// Every request goes to one endpoint on the port the running web server reports. It
		// carries the user name with the fixed password "x", Basic-encoded (for example viewer:x),
		// and a null body sends none.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + manager.getWebServer().getPort() + "/api/advancedSettingsFile"))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":x").getBytes(StandardCharsets.UTF_8)))
				.header("Content-Type", "application/json")
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private long audits(AuditTemplateType type) {
		try (PssHibernateThreadContext ctxt = ApplicationContextHolder.INSTANCE.getBean(Logic.class).getReadOnlyContext()) {
			// Counts by loading the matching entries and taking the list size.
			return ctxt.getSession().createQuery("from AuditEntry e where e.templateType = :t", AuditEntry.class).setParameter("t", type).list().size();
		}
	}

	@Test
	void advancedSettingsFileOverHttp() throws Exception {
		HttpResponse<String> get = call("viewer", "GET", null);
		assertEquals(200, get.statusCode());
		// The viewer holds only the view permission, and gets the file text starting with db.url=,
		// redirect disabled and fileReadOnly true.
		assertTrue(get.body().contains("\"fileText\":\"db.url=") && get.body().contains("\"redirectConfigEnabled\":false")
				&& get.body().contains("\"fileReadOnly\":true"), get.body());
		// An unknown user gets 401. A known user without view permission gets 403, and so does the
		// viewer trying to PUT.
		assertEquals(401, call("unknown", "GET", null).statusCode());
		assertEquals(403, call("nobody", "GET", null).statusCode());
		assertEquals(403, call("viewer", "PUT", "{\"fileText\":\"a=1\"}").statusCode());

		String text = Files.readString(settings.toPath());
		// Sending the unchanged text with CRLF line ends returns 204 but adds no audit, so a
		// different newline style alone is not a change.
		assertEquals(204, call("admin", "PUT", new Gson().toJson(Map.of("fileText", text.replace("\n", "\r\n")))).statusCode());
		assertEquals(0, audits(AuditTemplateType.ADVANCED_SETTINGS_UPDATED));
		// Adding a line is a real change. The file on disk becomes the original LF text plus the
		// new line, and one update audit is recorded.
		assertEquals(204, call("admin", "PUT", new Gson().toJson(Map.of("fileText", text.replace("\n", "\r\n") + "reports.useUtc=true\r\n"))).statusCode());
		assertEquals(text + "reports.useUtc=true\n", Files.readString(settings.toPath()));
		assertEquals(1, audits(AuditTemplateType.ADVANCED_SETTINGS_UPDATED));

		// A PUT with no body answers with an error whose key is noData; its status is not checked.
		assertTrue(call("admin", "PUT", null).body().contains("\"key\":\"noData\""));
		// Enabling redirect with an empty path gives 400 and errorRedirectNoPath. A folder that
		// does not exist gives errorRedirectPathNotFound.
		HttpResponse<String> noPath = call("admin", "PUT", "{\"fileText\":\"a=1\",\"redirectConfigEnabled\":true,\"redirectConfigPath\":\"\"}");
		assertEquals(400, noPath.statusCode());
		assertTrue(noPath.body().contains("errorRedirectNoPath"), noPath.body());
		assertTrue(call("admin", "PUT", "{\"fileText\":\"a=1\",\"redirectConfigEnabled\":true,\"redirectConfigPath\":\"/no/such/dir\"}")
				.body().contains("errorRedirectPathNotFound"));
		// The existing temporary folder is accepted, the next GET reports it, and exactly one
		// enable audit exists.
		assertEquals(204, call("admin", "PUT", "{\"fileText\":\"a=1\",\"redirectConfigEnabled\":true,\"redirectConfigPath\":\"" + dir + "\"}").statusCode());
		assertTrue(call("viewer", "GET", null).body().contains("\"redirectConfigEnabled\":true,\"redirectConfigPath\":\"" + dir + "\""));
		assertEquals(1, audits(AuditTemplateType.SYSTEM_CONFIG_REDIRECT_ENABLED));
		// Disabling redirect removes config.redirect and adds one disable audit, leaving one audit
		// of each kind.
		assertEquals(204, call("admin", "PUT", "{\"fileText\":\"a=1\",\"redirectConfigEnabled\":false}").statusCode());
		assertFalse(new File(dir, "config.redirect").exists());
		assertEquals(List.of(1L, 1L), List.of(audits(AuditTemplateType.SYSTEM_CONFIG_REDIRECT_DISABLED), audits(AuditTemplateType.SYSTEM_CONFIG_REDIRECT_ENABLED)));
	}
}
