/*
 * Builds the command objects that are sent to an external agent about a device, and describes each
 * one as a one-line string. Each static factory creates an empty command, sets its CommandType and
 * fills only the fields that type uses; every other field stays null. The fields are public and
 * mutable, and the types they hold serialize independently of one another. CommandType also
 * records, for each constant, whether the command should be retried after a disconnect. toString
 * switches on the type and reads only the fields that the matching factory fills, so it expects
 * commands built by these factories.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

import com.albenex.pss.manager.logic.dockcontroller.DockControllerBasConfiguration;
import com.albenex.pss.manager.logic.dockcontroller.DockControllerConfiguration;
import com.albenex.pss.manager.model.AgentConfiguration;
import com.albenex.pss.manager.model.VmaSecurityConfig;
import com.albenex.pss.manager.rfid.adto.RfidReaderConfigAdto;
import com.albenex.pss.manager.rfid.adto.RfidState;
import com.albenex.pss.manager.webserver.api.dto.dockcontroller.DockControllerSettingsAdto;
import com.albenex.pss.util.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * A flat carrier for all command kinds: one class with optional fields rather than a subclass per
 * command, so the type field alone decides which fields matter.
 */
public class ExternalAgentCommandAdto {

    /**
     * Each constant is fixed at construction with a retry flag. It is true for configuration,
     * idle, save, assign/unassign, RFID-state, log-upload, record-control, certificate-listing and
     * upload-complete commands, and false for the rest.
     */
    public static enum CommandType {
        GET_DEVICE_CONFIGURATION(true),
        UPDATE_DEVICE_CONFIGURATION(true),
        UPLOAD(false),
        DELETE_FILE(false),
        DEVICE_IDLE(true),
        SAVE_OBJECT(true),
        ASSIGN(true),
        UNASSIGN(true),
        UPDATE_RFID_STATE(true),
        UPGRADE_FIRMWARE(false),
        RESTART(false),
        UPLOAD_LOGS(true),
        FACTORY_RESET(false),
        RATE_LIMIT(false),
        SET_DC_CONFIG(false),
        WS_STREAM_CONNECT(false),
        REC_CTL_START(true),
        REC_CTL_STOP(true),
        SET_RFID_CONFIG(false),
        GENERATE_CERTIFICATE(false),
        GET_FILE_SIGNATURE(false),
        GET_CERTIFICATES(true),
        FILE_UPLOAD_COMPLETE(true),
        SET_FIPS_MODE(false),
        GET_STATE_CAPTURE(false),
        SET_DC_BAS_CONFIG(false),
        DC_DISABLE_BAS(false),
        SET_DC_SETTINGS(false),
        WEB_RTC_INITIATE(false),
        WEB_RTC_SDP_ANSWER(false),
        WEB_RTC_STOP(false),
        GET_RATF_INTERVALS(false),
        RATF_CREATE(false),
        VMA_ENROLL(false),
        VMA_SET_SECURITY_MODE(false),
        CONNECTION_INFO_UPDATED(false),
        TEST_CONNECTION(false),
        ;

        /**
         * Immutable per constant; callers read it through retryOnDisconnect() to decide whether a
         * command that was pending when the link dropped should be sent again.
         */
        private final boolean retryOnDisconnect;

        private CommandType(boolean retryOnDisconnect) {
            this.retryOnDisconnect = retryOnDisconnect;
        }

        public boolean retryOnDisconnect() {
            return retryOnDisconnect;
        }

    }

	/**
	 * No factory here assigns id, so it stays 0 until set after construction; toString puts it
	 * first in most lines.
	 */
	public int id;
	public CommandType type;
	/**
	 * Every factory sets this except UpdateRfidState, RateLimit and SetRfidConfig, which leave it
	 * null.
	 */
	public String did;
	/**
	 * Filled by Upload, Delete, SaveObject, GetFileSignature and FileUploadComplete.
	 */
	public String file;
    /**
     * Only Upload sets this; toString leaves the ":element" part out when it is null.
     */
    public String element;
	/**
	 * Shared by Upload and UploadLogs; the two use it for different command types.
	 */
	public String url;
	/**
	 * Upload takes a primitive long, so for UPLOAD commands this boxed value is never null.
	 */
	public Long offset;
    /**
     * Passed straight through from Upload and may be null; toString does not print it.
     */
    public Long max_bytes_per_sec;
	/**
	 * Arbitrary payload set only by SaveObject; its type is whatever the caller supplies.
	 */
	public Object aux_obj;
	public ExternalAgentDeviceMetadataAdto metadata;
    public Boolean touchAssigning;
    public Boolean downloaded;
    public RfidState rfidState;
    /**
     * Set only by UpgradeFirmware and printed as imageId in toString.
     */
    public String upgradeImageId;

	/**
	 * Holds the changes passed to UpdateDeviceConfiguration; toString calls its toString directly.
	 */
	public DeviceConfigurationAdto deviceConfiguration;
    public RateLimitAdto rate;
    /**
     * Used by ConfigureDockController and also by TestConnection, which stores a mostly-null
     * configuration here that carries only the agent connection settings.
     */
    public DockControllerConfiguration dcConfig;
    /**
     * These two retry fields are set only by WsStreamConnect: the delay is fixed at 1 and the
     * timeout comes from the caller.
     */
    public Integer retry_delay_s;
    public Integer retry_timeout_s;
    public String uri;
    public String camera;
    public String mic;
    public String auditInfo;
    public RfidReaderConfigAdto rfidConfig;
    public GenerateKeySpecAdto keySpec;
    public GenerateCertificatePurpose purpose;
    /**
     * Set only by SetFipsMode; boxed, so it is null for every other command type.
     */
    public Boolean enable;
    public DockControllerBasConfiguration dcBasConfig;
    public DockControllerSettingsAdto dcSettings;
    /**
     * Each WebRTC factory creates a fresh nested object here, so two commands never share one.
     */
    public WebRtcCommandAdto webRtc;
    /**
     * The field has the same name as the RatfCreate factory; Java keeps fields and methods in
     * separate namespaces, so both compile.
     */
    public RatfCreateCommandAdto RatfCreate;
    /**
     * Carries FactoryReset's eSimDeletionRequired argument; toString does not show it.
     */
    public Boolean deleteESim;
    public String pem;
    public VmaSecurityConfig.VmaSecurityMode mode;

	public static ExternalAgentCommandAdto GetDeviceConfiguration(String did) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.GET_DEVICE_CONFIGURATION;
		command.did = did;
		
		return command;
	}

	/**
	 * The changes object is stored by reference, not copied.
	 */
	public static ExternalAgentCommandAdto UpdateDeviceConfiguration(String did, DeviceConfigurationAdto changes) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.UPDATE_DEVICE_CONFIGURATION;
		command.did = did;
		command.deviceConfiguration = changes;
		
		return command;
	}
	
	/**
	 * The element argument chooses between the two toString formats for UPLOAD; maxBytesPerSecond
	 * may be null and is stored as given.
	 */
	public static ExternalAgentCommandAdto Upload(String did, String file, String element, String url, long offset, Long maxBytesPerSecond) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.UPLOAD;
		command.did = did;
		command.file = file;
        command.element = element;
		command.url = url;
		command.offset = offset;
		command.max_bytes_per_sec = maxBytesPerSecond;

		return command;
	}

	public static ExternalAgentCommandAdto Delete(String did, String file, boolean downloaded) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.DELETE_FILE;
		command.did = did;
		command.file = file;
        command.downloaded = downloaded;

		return command;
	}

	/**
	 * touchAssigning is boxed into the Boolean field, so ASSIGN commands always carry an explicit
	 * true or false.
	 */
	public static ExternalAgentCommandAdto Assign(String did, ExternalAgentDeviceMetadataAdto metadata, boolean touchAssigning) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.ASSIGN;
		command.did = did;
		command.metadata = metadata;
        command.touchAssigning = touchAssigning;

		return command;
	}
	
	public static ExternalAgentCommandAdto Unassign(String did) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.UNASSIGN;
		command.did = did;
		
		return command;
	}
	
	/**
	 * This factory sets no did, so the command refers only to the RFID state; toString prints only
	 * that state.
	 */
	public static ExternalAgentCommandAdto UpdateRfidState(RfidState state) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.UPDATE_RFID_STATE;
		command.rfidState = state;
		
		return command;
	}
	
	public static ExternalAgentCommandAdto DeviceIdle(String did) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.DEVICE_IDLE;
		command.did = did;
		
		return command;
	}
	
	/**
	 * SAVE_OBJECT has no case in toString, so these commands print only the type name.
	 */
	public static ExternalAgentCommandAdto SaveObject(String did, String file, Object aux_obj) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.SAVE_OBJECT;
		command.did = did;
		command.file = file;
		command.aux_obj = aux_obj;
		
		return command;
	}
	
	public static ExternalAgentCommandAdto UpgradeFirmware(String did, String imageId) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.UPGRADE_FIRMWARE;
		command.did = did;
        command.upgradeImageId = imageId;
		
		return command;
	}

    /**
     * The configuration is stored by reference in dcConfig, which TestConnection also uses.
     */
    public static ExternalAgentCommandAdto ConfigureDockController(String did, DockControllerConfiguration config) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.SET_DC_CONFIG;
        command.did = did;
        command.dcConfig = config;
        
        return command;
    }
    
	public static ExternalAgentCommandAdto Restart(String did) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.RESTART;
		command.did = did;
		
		return command;
	}

	public static ExternalAgentCommandAdto UploadLogs(String did, String url) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.UPLOAD_LOGS;
		command.did = did;
		command.url = url;
		
		return command;
	}
	
    /**
     * The eSim flag is boxed into deleteESim so that FACTORY_RESET commands always carry it.
     */
    public static ExternalAgentCommandAdto FactoryReset(String did, boolean eSimDeletionRequired) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.FACTORY_RESET;
        command.did = did;
        command.deleteESim = eSimDeletionRequired;
        
        return command;
    }
    
	/**
	 * A null argument selects RateLimitAdto.disable(), and any other value goes to
	 * RateLimitAdto.kbit. toString then prints the kilobits followed by "kbps" when rate.enable is
	 * true, or "disable" otherwise.
	 */
	public static ExternalAgentCommandAdto RateLimit(Long kilobits) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.RATE_LIMIT;
		command.rate = kilobits == null ? RateLimitAdto.disable() : RateLimitAdto.kbit(kilobits);
		
		return command;
	}
    
    /**
     * The retry delay is hard-coded to 1, and timeoutSecs becomes retry_timeout_s. For example,
     * with id 7, did "d1", uri "u", timeout 30, camera null and mic "m", toString gives "7
     * ws-stream-connect d1 u 30 - m", because a null camera prints as "-".
     */
    public static ExternalAgentCommandAdto WsStreamConnect(String did, String uri, int timeoutSecs, String camera, String mic) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.WS_STREAM_CONNECT;
        command.did = did;
        command.retry_delay_s = 1;
        command.retry_timeout_s = timeoutSecs;
        command.uri = uri;
        command.camera = camera;
        command.mic = mic;
        
        return command;
    }

    /**
     * One factory serves both directions: start picks REC_CTL_START, otherwise REC_CTL_STOP. Both
     * retry on disconnect, and toString does not show auditInfo.
     */
    public static ExternalAgentCommandAdto RecordControl(String did, boolean start, String auditInfo) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = start ? CommandType.REC_CTL_START : CommandType.REC_CTL_STOP;
        command.did = did;
        command.auditInfo = auditInfo;
        
        return command;
    }
    
    /**
     * Like UpdateRfidState, this sets no did; toString prints no details of the configuration.
     */
    public static ExternalAgentCommandAdto SetRfidConfig(RfidReaderConfigAdto config) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.SET_RFID_CONFIG;
        command.rfidConfig = config;
        
        return command;
    }
    
    /**
     * toString shows the purpose but not keySpec.
     */
    public static ExternalAgentCommandAdto GenerateCertificate(String did, GenerateCertificatePurpose purpose, GenerateKeySpecAdto keySpec) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.GENERATE_CERTIFICATE;
        command.did = did;
        command.purpose = purpose;
        command.keySpec = keySpec;
        
        return command;
    }

    public static ExternalAgentCommandAdto GetFileSignature(String did, String filename) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.GET_FILE_SIGNATURE;
        command.did = did;
        command.file = filename;
        
        return command;
    }

    public static ExternalAgentCommandAdto GetCertificates(String did) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.GET_CERTIFICATES;
        command.did = did;
        
        return command;
    }

    public static ExternalAgentCommandAdto FileUploadComplete(String did, String file) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.FILE_UPLOAD_COMPLETE;
        command.did = did;
        command.file = file;
        
        return command;
    }
    
    /**
     * The boolean is boxed into enable, which toString prints as true or false.
     */
    public static ExternalAgentCommandAdto SetFipsMode(String did, boolean enable) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.SET_FIPS_MODE;
        command.did = did;
        command.enable = enable;

        return command;
    }

    public static ExternalAgentCommandAdto GetStateCapture(String did) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.GET_STATE_CAPTURE;
        command.did = did;

        return command;
    }

    public static ExternalAgentCommandAdto ConfigureDockControllerBasConfig(String did, DockControllerBasConfiguration basConfig) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.SET_DC_BAS_CONFIG;
        command.did = did;
        command.dcBasConfig = basConfig;
        
        return command;
    }

    public static ExternalAgentCommandAdto ConfigureDockControllerSettings(String did, DockControllerSettingsAdto settings) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.SET_DC_SETTINGS;
        command.did = did;
        command.dcSettings = settings;
        
        return command;
    }

    /**
     * This command needs only did, yet toString for DC_DISABLE_BAS prints just the id and label,
     * without the did.
     */
    public static ExternalAgentCommandAdto DockControllerDisableBas(String did) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.DC_DISABLE_BAS;
        command.did = did;
        
        return command;
    }
    
    /**
     * GET_RATF_INTERVALS has no toString case, so the default branch prints only the type name.
     */
    public static ExternalAgentCommandAdto RatfIntervals(String did) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.GET_RATF_INTERVALS;
        command.did = did;
        
        return command;
    }

    /**
     * Initiate and Stop fill the camera and microphones only; sdpAnswer stays null on these
     * commands.
     */
    public static ExternalAgentCommandAdto WebRtcInitiate(String did, String cameraName, List<String> micNames) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.WEB_RTC_INITIATE;
		command.did = did;
		command.webRtc = new WebRtcCommandAdto();
		command.webRtc.cameraName = cameraName;
		command.webRtc.micNames = micNames;
		
		return command;
    }

    /**
     * The only WebRTC command that fills sdpAnswer; toString shows the camera and microphones but
     * not the answer text.
     */
    public static ExternalAgentCommandAdto WebRtcSdpAnswer(String did, String sdpAnswer, String cameraName, List<String> micNames) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.WEB_RTC_SDP_ANSWER;
		command.did = did;
		command.webRtc = new WebRtcCommandAdto();
		command.webRtc.sdpAnswer = sdpAnswer;
		command.webRtc.cameraName = cameraName;
		command.webRtc.micNames = micNames;
		
		return command;
    }

    public static ExternalAgentCommandAdto WebRtcStop(String did, String cameraName, List<String> micNames) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.WEB_RTC_STOP;
		command.did = did;
		command.webRtc = new WebRtcCommandAdto();
		command.webRtc.cameraName = cameraName;
		command.webRtc.micNames = micNames;
		
		return command;
    }

    /**
     * The start and end dates are stored in a new nested object under the RatfCreate field.
     * RATF_CREATE has no toString case, so it prints as the bare type name.
     */
    public static ExternalAgentCommandAdto RatfCreate(String did, Date start, Date end) {
		ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
		command.type = CommandType.RATF_CREATE;
		command.did = did;
		command.RatfCreate = new RatfCreateCommandAdto();
		command.RatfCreate.start = start;
		command.RatfCreate.end = end;
		
		return command;
    }

    /**
     * The PEM text goes into pem; toString leaves it out and prints only id and did.
     */
    public static ExternalAgentCommandAdto VmaEnroll(String did, String pemData) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.VMA_ENROLL;
        command.did = did;
        command.pem = pemData;

        return command;
    }

    public static ExternalAgentCommandAdto VmaSetSecurityMode(String did, VmaSecurityConfig.VmaSecurityMode securityMode) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.VMA_SET_SECURITY_MODE;
        command.did = did;
        command.mode = securityMode;

        return command;
    }

    public static ExternalAgentCommandAdto ConnectionInfoUpdate(String did) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.CONNECTION_INFO_UPDATED;
        command.did = did;

        return command;
    }

    /**
     * The host, port and SSL flag are wrapped in an AgentConfiguration, with its other three
     * arguments null. That object is then placed in a DockControllerConfiguration whose remaining
     * six arguments are null, and the result is stored in dcConfig, the field SET_DC_CONFIG also
     * uses.
     */
    public static ExternalAgentCommandAdto TestConnection(String did, String apiHost, int apiPort, boolean apiSsl) {
        ExternalAgentCommandAdto command = new ExternalAgentCommandAdto();
        command.type = CommandType.TEST_CONNECTION;
        command.did = did;
                
        AgentConfiguration agentConfig = new AgentConfiguration(apiHost, apiPort, apiSsl, null, null, null);
        command.dcConfig = new DockControllerConfiguration(null, null, agentConfig, null, null, null, null);
        
        return command;
    }

	/**
	 * A null type returns "NULL CMD" before the switch, which would otherwise throw on a null
	 * enum. Each listed case starts with the id, and string concatenation prints null fields as
	 * "null".
	 */
	@Override
	public String toString() {
		if (type == null) {
			return "NULL CMD";
		}
		
		switch (type) {
		case GET_DEVICE_CONFIGURATION:
			return (id + " get-cfg " + did);
		case UPDATE_DEVICE_CONFIGURATION:
			return (id + " update-cfg " + did + ", cfg=" + deviceConfiguration.toString());
		case UPLOAD:
            // For example, with id 3, did "d", file "f", offset 0 and url "u", this gives "3
            // upload d/f@0 -> u"; with element "e", the next line gives "3 upload d/f:e@0 -> u".
            if (element == null) {
                return (id + " upload " + did + "/" + file + "@" + offset + " -> " + url);
            }
            return (id + " upload " + did + "/" + file + ":" + element + "@" + offset + " -> " + url);
		case DELETE_FILE:
			return (id + " delete " + did + "/" + file);
		case DEVICE_IDLE:
			return (id + " idle " + did);
		case ASSIGN:
			return (id + " assign " + did + " user=" + metadata + ", touch=" + touchAssigning);
		case UNASSIGN:
			return (id + " unassign " + did);
		case UPDATE_RFID_STATE:
			return (id + " update-rfid-state " + rfidState);
		case UPGRADE_FIRMWARE:
			return (id + " upgrade " + did + ", imageId=" + upgradeImageId);
		case RESTART:
			return (id + " restart " + did);
		case UPLOAD_LOGS:
			return (id + " upload-logs " + did + ", url=" + url);
		case FACTORY_RESET:
			return (id + " factory-reset " + did);
		case RATE_LIMIT:
			return (id + " rate-limit " + (rate.enable ? (rate.kilobits + "kbps") : "disable"));
        case SET_DC_CONFIG:
            return (id + " set-dc-config " + dcConfig);
        case WS_STREAM_CONNECT:
            return (id + " ws-stream-connect " + did + " " + uri + " " + retry_timeout_s + " " + (camera == null ? "-" : camera) + " " + (mic == null ? "-" : mic));
        case REC_CTL_START:
            return (id + " rec-ctl-start " + did );
        case REC_CTL_STOP:
            return (id + " rec-ctl-stop " + did );
        case SET_RFID_CONFIG:
            return (id + " set-rfid-config");
        case GENERATE_CERTIFICATE:
            return (id + " gen-certificate " + did + " " + purpose);
        case GET_FILE_SIGNATURE:
            return (id + " get-file-signature " + did + " " + file);
        case GET_CERTIFICATES:
            return (id + " gen-certificates " + did);
        case FILE_UPLOAD_COMPLETE:
            return (id + " file-upload-complete " + did + " " + file );
        case SET_FIPS_MODE:
            return (id + " set-fips-mode " + did + " " + enable);
        case GET_STATE_CAPTURE:
            return( id + " get-state-capture " + did );
        case SET_DC_BAS_CONFIG:
            return( id + " set-dc-bas-config " + dcBasConfig);
        case DC_DISABLE_BAS:
            return( id + " dc-disable-bas ");
        case SET_DC_SETTINGS:
            return( id + " set-dc-settings " + dcSettings);
        case WEB_RTC_INITIATE:
            return( id + " web-rtc-get-offer " + did + " " + getRtcCameraForToString() + " " + getRtcMicsForToString() );
        case WEB_RTC_SDP_ANSWER:
            return( id + " web-rtc-init-stream " + did + " " + getRtcCameraForToString() + " " + getRtcMicsForToString() );
        case WEB_RTC_STOP:
            return( id + " web-rtc-stop-stream " + did + " " + getRtcCameraForToString() + " " + getRtcMicsForToString() );
        case VMA_ENROLL:
            return( id + " vma-enroll " + did );
        case VMA_SET_SECURITY_MODE:
            return( id + " vma-set-security-mode " + did + " " + mode);
        case CONNECTION_INFO_UPDATED:
            return( id + " connection-info-update " + did);
        case TEST_CONNECTION:
            return( id + " test-connection " + did + dcConfig);
		// Reached by SAVE_OBJECT, GET_RATF_INTERVALS and RATF_CREATE, which have no case of their
		// own; unlike the other cases, this output has no id.
		default:
			return type.toString();
		}
	}

    /**
     * Returns "none" only when webRtc is absent. A present object with a null cameraName returns
     * null, which concatenation prints as "null".
     */
    private String getRtcCameraForToString() {
        if (webRtc == null) return "none";
        return webRtc.cameraName;
    }

    /**
     * Returns "none" when the nested object or its list is missing; otherwise it passes the list,
     * with "," and "" arguments, to StringUtil.listC to build the text.
     */
    private String getRtcMicsForToString() {
        if (webRtc == null || webRtc.micNames == null) return "none";
        return StringUtil.listC(",", ",", "", webRtc.micNames);
    }

}
