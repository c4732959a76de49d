/*
 * Describes one file that an external agent reports, using Swagger schema annotations for the API
 * documentation. The flags field is a bitmask: the FLAG_ constants name single bits, and the is...
 * helpers test one bit each with a bitwise AND. getRecordingUuid turns the text recordingUuid into
 * a UUID and returns null instead of failing on bad input, while toString returns importFile.
 */
package com.albenex.pss.manager.webserver.api.external_agent.dto;

import com.albenex.pss.manager.metadata.DeviceOperatorMetadata;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ExternalAgentFileAdto  {
	@Schema(description = "Name of the file on the device, used as the identifier in file related commands")
	public String deviceFile;

	@Schema(description = "Name of the file to be imported")
	public String importFile;

	@Schema(description = "Timestamp of the start of the recording or when the file was created")
	public Date startTimestamp;

	@Schema(description = "Size of the file in bytes")
	public long size;

	@Schema(description = "Bitmask of flags indicating how the file should be treated. " +
			"The following flags are supported:\n" +
			"* 1 - this file should be downloaded & deleted if not understood by VideoManager\n" +
			"* 2 - this file should be deleted from the device if not understood by VideoManager\n" +
			"* 4 - the agent is willing to attempt to lookup the location of this file\n" +
			"* 8 - the timestamp in this structure is more reliable than the embedded time in the file\n" +
			"* 16 - file may change each time agent reconnects\n" +
			"* 32 - for routine_recording file\n" +
            "* 128 - file contains audio only\n" +
            "* 256 - file is a still image\n"
	)
	public int flags;

	/**
	 * Each constant is a distinct power of two, so several can be combined with bitwise OR; for
	 * example, FLAG_DEFAULT_DOWNLOAD | FLAG_ROUTINE_RECORDING is 33.
	 */
	public static final int FLAG_DEFAULT_DOWNLOAD = 1;
	public static final int FLAG_DEFAULT_DELETE = 2;
	public static final int FLAG_GPS_LOOKUP_AVAILABLE = 4;
	public static final int FLAG_TRUST_FILE_TIME = 8;
	public static final int FLAG_VOLATILE = 16;
	public static final int FLAG_ROUTINE_RECORDING = 32;
	public static final int FLAG_RATF = 64;
    public static final int FLAG_AUDIO_ONLY = 128;
    public static final int FLAG_STILL_IMAGE = 256;

	@Schema(description = "UUID of the recording this file belongs to")
	public String recordingUuid;

	@Schema(description = "Index of the file in the recording")
	public Integer fileIndex;

	@Schema(description = "Operator that captured this file")
	public DeviceOperatorMetadata operator;

	@Schema(description = "Whether this file is a pre-recording")
	public Boolean preRecording;

	@Schema(description = "Configured number of pre-record seconds when this video was captured")
	public Integer cfgPreRecordSecs;

	@Schema(description = "Duration of the recording in ticks")
	public Long durationInTicks;

	@Schema(description = "Whether this file contains bookmarks")
	public Boolean containsBookmarks;

    @Schema(description = "List of post-recording bookmarks associated with this file")
    public PostRecordingBookmarkAdto[] postRecordingBookmarks;

    @Schema(description = "A list of files that make up a multi-file asset")
    public List<ExternalAgentFileElementAdto> elements;

	public ExternalAgentFileAdto() {
		super();
	}

	/**
	 * Returns only importFile, so a file with no import name prints as null.
	 */
	@Override
    public String toString() {
	    return importFile;
	}

	/**
	 * Returns null both when the field is unset and when UUID.fromString throws, for example on
	 * text that is not a UUID. Catching Throwable means callers never see a parse error, only a
	 * null result.
	 */
	public UUID getRecordingUuid() {
	    try {
	        if (recordingUuid == null)
	            return null;

	        return UUID.fromString(recordingUuid);

	    } catch (Throwable e) {
            return null;
        }
	}

    /**
     * A bit test rather than equality, so other set bits do not matter. For example, flags 160
     * (128 + 32) makes this and isAudioOnly true, while isStillImage stays false.
     */
    public boolean isRoutineRecording() {
        return ( flags & FLAG_ROUTINE_RECORDING ) != 0;
    }

    public boolean isAudioOnly() {
        return ( flags & FLAG_AUDIO_ONLY ) != 0;
    }

    public boolean isStillImage() {
        return ( flags & FLAG_STILL_IMAGE ) != 0 ;
    }
}
