/*
 * Builds model IP cameras from API DTOs and merges an incoming camera list into an existing list
 * in place, matching cameras by ordinal number. syncIpCameras updates matched cameras, appends new
 * ones for unmatched incoming entries, and removes existing cameras whose ordinal the incoming
 * list lacks. A null incoming list empties the existing list.
 */
package com.albenex.pss.manager.logic.device;

import com.albenex.pss.manager.model.VehicleNetworkProfileIpCamera;
import com.albenex.pss.manager.webserver.api.dto.VehicleNetworkProfileIpCameraAdto;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class VehicleNetworkProfileIpCamerasUtil {

    private VehicleNetworkProfileIpCamerasUtil() {
        // Thrown so that even a reflective call cannot create an instance.
        throw new IllegalStateException("Utility class");
    }

    public static void syncIpCameras(List<VehicleNetworkProfileIpCamera> existingCameras, List<VehicleNetworkProfileIpCamera> incomingCameras) {
        if (incomingCameras == null) {
            existingCameras.clear();
            return;
        }
        // Collectors.toMap throws IllegalStateException if two existing cameras share an ordinal
        // number.
        Map<Integer, VehicleNetworkProfileIpCamera> existingMap = existingCameras.stream()
                .collect(Collectors.toMap(c -> c.getOrdinalNumber(), c -> c));

        for (VehicleNetworkProfileIpCamera incomingCam : incomingCameras) {
            // Removing the match instead of just reading it leaves only unmatched existing cameras
            // in the map; e.g. existing ordinals 1, 2, 3 and incoming 2, 4 leave 1 and 3 for
            // removal, while 4 is appended.
            VehicleNetworkProfileIpCamera targetCam = existingMap.remove(incomingCam.getOrdinalNumber());
            if (targetCam == null) {
                // new camera
                targetCam = new VehicleNetworkProfileIpCamera();
                existingCameras.add(targetCam);
            }
            targetCam.setOrdinalNumber(incomingCam.getOrdinalNumber());
            targetCam.setIpAddress(incomingCam.getIpAddress());
            targetCam.setUsername(incomingCam.getUsername());
            targetCam.setPassword(incomingCam.getPassword());
            targetCam.setStreamPort(incomingCam.getStreamPort());
            targetCam.setStreamUri(incomingCam.getStreamUri());
            targetCam.setDeviceType(incomingCam.getDeviceType());
            existingMap.remove(incomingCam.getOrdinalNumber());
        }
        // remove any cameras which the incoming list didn't include. the rest of existingMap now have orphaned ordinal numbers
        existingCameras.removeAll(existingMap.values());

    }

    /**
     * Copies every DTO field onto a new camera; the DTO's address field becomes the IP address.
     */
    public static VehicleNetworkProfileIpCamera getIpCameraFromAdto(VehicleNetworkProfileIpCameraAdto adto) {
        VehicleNetworkProfileIpCamera ipCamera = new VehicleNetworkProfileIpCamera();
        ipCamera.setOrdinalNumber(adto.ordinalNumber);
        ipCamera.setDeviceType(adto.deviceType);
        ipCamera.setIpAddress(adto.address);
        ipCamera.setUsername(adto.userName);
        ipCamera.setPassword(adto.password);
        ipCamera.setStreamPort(adto.streamPort);
        ipCamera.setStreamUri(adto.streamUri);
        return ipCamera;
    }

}
