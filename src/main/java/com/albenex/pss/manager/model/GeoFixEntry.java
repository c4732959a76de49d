/*
 * Stores one reported position together with its time, device and operator group. It is linked to
 * a video file once that file is known. The constructor leaves the video file unset, and
 * setVideoFile attaches it later.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

import java.util.Date;

/**
 * A position a device reported while recording a video. operatorGroupId is the group of the
 * operator at that time.
 */
@Entity
public class GeoFixEntry extends SerializableHibernateEntity {
	@ManyToOne
	private VideoFile videoFile;
	@ManyToOne
	private Device device;
	private Date fixTime;
	@Embedded
	private GeoFix geoFix;
	/**
	 * A plain number, not a mapped relation to a group entity.
	 */
	private Long operatorGroupId;

	protected GeoFixEntry() {
	}

	public GeoFixEntry(Device device, Date fixTime, GeoFix geoFix, Long operatorGroupId) {
		this.device = device;
		this.fixTime = fixTime;
		this.geoFix = geoFix;
		this.operatorGroupId = operatorGroupId;
	}

	public VideoFile getVideoFile() {
		return videoFile;
	}

	public void setVideoFile(VideoFile videoFile) {
		this.videoFile = videoFile;
	}

	public Date getFixTime() {
		return fixTime;
	}

	public GeoFix getGeoFix() {
		return geoFix;
	}
}
