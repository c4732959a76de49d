/*
 * Persists an incident with a name, a shared flag and a many-to-many list of its videos.
 */
package com.albenex.pss.manager.model;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToMany;

import java.util.ArrayList;
import java.util.List;

/** A case that videos are gathered into; a shared incident's videos are shared as event videos. */
@Entity
public class Incident extends NamedEntity {
	private boolean shared;
	@ManyToMany
	private List<VideoFile> videos = new ArrayList<>();

	protected Incident() {
	}

	public Incident(String name, boolean shared) {
		setName(name);
		this.shared = shared;
	}

	public List<VideoFile> getVideos() {
		return videos;
	}
}
