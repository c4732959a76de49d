/*
 * Links one video file to one account. Many exports may share either one, and no accessors are
 * declared.
 */
package com.albenex.pss.manager.model.vds;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;
import com.albenex.pss.manager.model.VideoFile;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

@Entity
public class VdsSiteExport extends SerializableHibernateEntity {
	@ManyToOne
	private VdsSiteAccount account;
	@ManyToOne
	private VideoFile videoFile;
}
