/*
 * Schema upgrade that moves the two fixed IP-camera column groups of vehicle_network_profile into
 * rows of the new vehicle_network_profile_ip_camera table. The pre-upgrade step queues a query
 * that reads the old columns into the camerasToBeMigrated list. The post-upgrade step queues a
 * batched insert that drains that list. Both steps must run on the same instance, and the
 * pre-upgrade step must come first, or nothing is inserted.
 */
package com.albenex.pss.manager.db.upgrade;

import com.albenex.pss.manager.model.AuditDeviceType;
import com.albenex.pss.manager.schema.SimpleUpgrader;
import com.albenex.pss.manager.schema.Sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddVehicleNetworkProfileIpCamera extends SimpleUpgrader {
	
	/**
	 * Holds the rows to migrate between the pre- and post-upgrade steps. It is filled by the
	 * select callback and read by the insert binder.
	 */
	private final List<VehicleNetworkProfileIpCameraRecord> camerasToBeMigrated = new ArrayList<>();
		
	@Override
	public String[] getNamesOfAddedObjects() {
		return namesOfAddedObjects("vehicle_network_profile_ip_camera");
	}


	@Override
	public void doPreUpgradeOperations(Sql sql) throws SQLException {
		String selectOldData = " SELECT id, "
				+ "ip_camera1_enabled, ip_camera1_ip_address,"
				+ "ip_camera1_username, ip_camera1_password, ip_camera1_stream_port, ip_camera1_stream_uri,"
				+ "ip_camera2_enabled, ip_camera2_ip_address,"
				+ "ip_camera2_username, ip_camera2_password, ip_camera2_stream_port, ip_camera2_stream_uri"
				+ " FROM vehicle_network_profile";
		sql.addQuery(selectOldData, rs -> {
			while(rs.next()) {
				Long vehicleNetworkProfileId = rs.getLong("id");
				// Only enabled slots are migrated. A profile with both slots enabled yields two
				// records, with ordinal numbers 1 and 2; a profile with neither yields none. Each
				// record gets device type M500 and version 0.
				if(rs.getBoolean("ip_camera1_enabled")) {
					camerasToBeMigrated.add(new VehicleNetworkProfileIpCameraRecord(
							1,
							AuditDeviceType.M500,
							rs.getString("ip_camera1_ip_address"),
							rs.getString("ip_camera1_username"),
							rs.getString("ip_camera1_password"),
							rs.getInt("ip_camera1_stream_port"),
							rs.getString("ip_camera1_stream_uri"),
							0l,
							vehicleNetworkProfileId));
				}
				if(rs.getBoolean("ip_camera2_enabled")) {
					camerasToBeMigrated.add(new VehicleNetworkProfileIpCameraRecord(
							2,
							AuditDeviceType.M500,
							rs.getString("ip_camera2_ip_address"),
							rs.getString("ip_camera2_username"),
							rs.getString("ip_camera2_password"),
							rs.getInt("ip_camera2_stream_port"),
							rs.getString("ip_camera2_stream_uri"),
							0l,
							vehicleNetworkProfileId));
				}
			}			
		});
		// The superclass step runs after the select is queued, so the old columns are read before
		// the superclass operations.
		super.doPreUpgradeOperations(sql);
	}


	@Override
	public void doPostUpgradeOperations(Sql sql) throws SQLException {
		// The id is not a bound parameter: the sequence expression from D is written into the SQL
		// text, so the statement has nine placeholders.
		sql.addBindingExecute(
				"insert into vehicle_network_profile_ip_camera "
						+ "(id, ip_address, username, password, stream_port, stream_uri, device_type, vehicle_network_profile_id, version, ordinal_number) values "
						+ "("+D.nextSequenceValue("hibernate_sequence2")+", ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Sql.Binder() {
					private Iterator<VehicleNetworkProfileIpCameraRecord> iterator;
					
					@Override
					public boolean next() {
						// The iterator is created on the first next() call rather than when the
						// binder is built. This means it sees the list as filled by the
						// pre-upgrade query.
						if(iterator == null) {
							iterator = camerasToBeMigrated.iterator();
						}
						return iterator.hasNext();
					}
					
					@Override
					public void bind(PreparedStatement st) throws SQLException {
						// The binder relies on next() being called before each bind(). bind()
						// advances the iterator to the record that next() reported.
						setIpCameraValues(st, iterator);
					}
				});
		super.doPostUpgradeOperations(sql);
	}
	
	private void setIpCameraValues(PreparedStatement st, Iterator<VehicleNetworkProfileIpCameraRecord> iterator) throws SQLException {
		VehicleNetworkProfileIpCameraRecord entry = iterator.next();
		st.setString(1, entry.address);
		st.setString(2, entry.userName);
		st.setString(3, entry.password);
		st.setInt(4, entry.streamPort);
		st.setString(5, entry.streamUri);
		// The device type is stored as the enum ordinal, so reordering AuditDeviceType constants
		// would change the meaning of stored rows.
		st.setInt(6, entry.deviceType.ordinal());
		st.setLong(7, entry.vehicleNetworkProfileId);
		st.setLong(8, entry.version);
		st.setInt(9, entry.ordinalNumber);
	}
		
	/**
	 * The record components are declared in a different order from the insert columns.
	 * setIpCameraValues maps them by name, for example ordinalNumber goes to parameter 9.
	 */
	private static record VehicleNetworkProfileIpCameraRecord(
			Integer ordinalNumber, AuditDeviceType deviceType,
			String address, String userName, String password, Integer streamPort, String streamUri,
			Long version, Long vehicleNetworkProfileId) {}
}
