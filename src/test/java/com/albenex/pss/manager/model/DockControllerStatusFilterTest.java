/*
 * Tests how a dock controller status filter matches one controller and how its builder writes
 * audit strings. A criterion left unset accepts anything. A list criterion matches when any of its
 * patterns matches the value, with * and ? as wildcards.
 */
package com.albenex.pss.manager.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.manager.logic.dockcontroller.DockControllerController;
import com.albenex.pss.manager.logic.dockcontroller.DockControllerController.DockFamily;
import com.albenex.pss.manager.logic.dockcontroller.DockControllerController.Mode;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class DockControllerStatusFilterTest {
	private final DockControllerController dc = new DockControllerController("did-1", "DC-North-01", "SN1234", "release-7.2",
			Mode.CONFIGURED, DockFamily.SMART, true, false, true);

	/**
	 * Applies the given criteria to a fresh filter, then tests the controller against it.
	 */
	private static boolean matches(DockControllerController dc, Consumer<DockControllerStatusFilter> criteria) {
		DockControllerStatusFilter filter = new DockControllerStatusFilter();
		criteria.accept(filter);
		return filter.matches(dc);
	}

	@Test
	void matchesEachCriterionAndWildcards() {
		// An empty filter matches the controller.
		assertTrue(matches(dc, f -> { }));
		assertTrue(matches(dc, f -> {
			f.did = "did-1";
			f.connected = true;
			f.localOnly = false;
			f.visibleOnly = true;
			// Only one pattern in the list has to match.
			f.names = List.of("other", "DC-North-*");
			f.serials = List.of("SN1234");
			// ? stands for exactly one character here, so it matches the single digit after
			// "release-7.".
			f.softwareVersions = List.of("release-7.?");
			f.configStatus = Mode.CONFIGURED;
			f.family = DockFamily.SMART;
		}));
		assertFalse(matches(dc, f -> f.did = "did-2"));
		assertFalse(matches(dc, f -> f.connected = false));
		assertFalse(matches(dc, f -> f.localOnly = true));
		assertFalse(matches(dc, f -> f.names = List.of("DC-South-*")));
		// A serial must match the whole value, so the prefix "SN12" fails.
		assertFalse(matches(dc, f -> f.serials = List.of("SN12")));
		assertFalse(matches(dc, f -> f.softwareVersions = List.of("release-8*")));
		assertFalse(matches(dc, f -> f.configStatus = Mode.UNCONFIGURED));
		assertFalse(matches(dc, f -> f.family = DockFamily.CLASSIC));
		// A controller with a null software version fails even the pattern "*".
		assertFalse(matches(new DockControllerController("d", "n", "s", null, Mode.CONFIGURED, DockFamily.SMART, true, true, true),
				f -> f.softwareVersions = List.of("*")));
		// This controller differs from the default one in its last constructor flag and is
		// rejected even with visibleOnly set to false.
		assertFalse(matches(new DockControllerController("d", "n", "s", "v", Mode.CONFIGURED, DockFamily.SMART, true, true, false),
				f -> f.visibleOnly = false));
	}

	@Test
	void auditStringListsTheCriteriaThatAreSet() {
		// Only criteria that are set appear, joined by "; ". A true connected shows as the bare
		// word, a false localOnly is left out, and an empty serials list still prints "serials=".
		assertEquals("did=d1; connected; names=a, b; serials=; configStatus=CONFIGURED",
				new DockControllerStatusFilter.Builder().setDid("d1").setConnected(true).setLocalOnly(false)
						.setNames(List.of("a", "b")).setSerials(List.of()).setConfigStatus(Mode.CONFIGURED).createAuditString());
		// A builder with nothing set yields an empty string.
		assertEquals("", new DockControllerStatusFilter.Builder().createAuditString());
	}
}
