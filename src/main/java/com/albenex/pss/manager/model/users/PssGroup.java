/*
 * The group kind of PssUserOrGroup, kept in the same single table.
 */
package com.albenex.pss.manager.model.users;

import jakarta.persistence.Entity;

@Entity
public class PssGroup extends PssUserOrGroup {
}
