/*
 * A named location entity whose display text falls back to a label and the id.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.i18n.UiBundle;
import com.albenex.pss.util.StringUtil;

import jakarta.persistence.Entity;

/** A site where docks stand. */
@Entity
public class AuditLocation extends NamedEntity {

	/** The name, or for an unnamed location the bundle's location label and the id. */
	public String toString(UiBundle.Accessor ui) {
		// An unnamed location with id 7 shows as the label, a space and 7.
		return StringUtil.isNotEmpty(getName()) ? getName() : ui.getString(UiBundle.Key.ReportLocation) + " " + getId();
	}
}
