/*
 * A persisted battery reading: one device, the time of the event and its battery level as an int.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;

import java.util.Date;

@Entity
public class BatteryStatusEvent extends SerializableHibernateEntity {
	@ManyToOne
	private Device device;
	private Date eventTime;
	private int batteryLevel;
}
