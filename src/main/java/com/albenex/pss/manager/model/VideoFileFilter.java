/*
 * Carries search criteria as public mutable fields with no checks; a new instance constrains
 * nothing and leaves out deleted and incomplete videos, since both flags start false.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.model.users.PssUserOrGroup;

import java.util.Date;

/**
 * Which videos a search takes: recorded in [from, to), on the device, by the operator. A null
 * field means no constraint; deleted and incomplete videos are left out unless included.
 */
public class VideoFileFilter {
	public Date from;
	public Date to;
	public Device device;
	public PssUserOrGroup operator;
	public boolean includeDeleted;
	public boolean includeIncomplete;
}
