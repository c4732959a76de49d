/*
 * Builds and runs one ffmpeg command that joins the audio of all videos in a transcript job into a
 * single AAC mp4 temp file. The constructor loads the job's videos and sums their durations and
 * byte sizes to create the output file and a progress estimate. doRun checks that the job still
 * exists, marks it TRANSCODING, and then picks one of two paths. If any video is multi-file, the
 * manifest builder processes only the first video. Otherwise each video is accessed locally and
 * listed. applyCommandArgs then uses the videoConcatCount or audioConcatCount set by the chosen
 * path.
 */
package com.albenex.pss.manager.export;

import com.albenex.pss.manager.model.FileSpaceObject;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.transcription.TranscriptJob;
import com.albenex.pss.util.Log;
import com.albenex.pss.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConcatenateAudioForTranscriptionTask extends ExportTask implements InterruptibleTask {

    
    /**
     * Assumed ffmpeg concat throughput in bits per second, used only for the time estimate.
     */
    private static final int FFMPEG_CONCAT_RATE = 1200000000;
        
    public static final String OUTPUT_FILENAME = "transcript_audio.mp4";
    private static final Log LOG = Log.makeLog();
    
    
    /**
     * Written by interrupt(), possibly from another thread, and read by checkInterrupted.
     */
    private volatile boolean interrupted = false;
    
    protected ExportTempFile combinedAudioMp4;
    private final TranscriptJob transcriptJob;
    private final Integer audioSourceIndex;
	private final List<VideoFile> videoFiles;
	private int videoConcatCount;
	private int audioConcatCount;
	private double durationInSeconds;
    private final TargetVideoFormat format;

	public ConcatenateAudioForTranscriptionTask(ExportTaskHelper helper, TranscriptJob transcriptJob) {
		super(helper);
		// Registration lets the helper call interrupt() on this task.
		helper.registerInterruptibleTask(this);
		this.transcriptJob = transcriptJob;
		this.audioSourceIndex = transcriptJob.getAudioStreamIndex();
		
		videoFiles = helper.getLogic().transcriptionsLogic().videosForTranscriptionJob(transcriptJob);
		durationInSeconds = videoFiles.stream().mapToDouble(VideoFile::getDurationInSeconds).sum();
        format = TargetVideoFormat.forAac();
                            
        long inputSize = videoFiles.stream().mapToLong(FileSpaceObject::safeGetSize).sum();
		combinedAudioMp4 = new ExportTempFile(this, false, "intermediate video", inputSize, true);  

        // For example, 300,000,000 input bytes give 300e6 × 8 / 1.2e9 = 2 s, so the estimate is
        // 150 + 2000 = 2150 ms.
        long encodingTimeEstimateInMillis =
                150 + Math.round(1000.0 * inputSize * 8 / FFMPEG_CONCAT_RATE);
                
        // Progress is counted in tenths of a second of audio; for example, 90.57 s truncates to
        // 905 units.
        addProgressStep("Creating audio file", (int)(durationInSeconds*10), encodingTimeEstimateInMillis);
    }

	public ExportTempFile getOutput() {
		return combinedAudioMp4;
	}

	public String outputFileName() {		
		return OUTPUT_FILENAME;
	}
	
    @Override
    protected void doRun() throws InterruptedException, IOException {
    	try {
        	validateTranscriptJob();

        	transcriptJob.setStatus(TranscriptJob.TranscriptJobStatus.TRANSCODING);
            transcriptJob.setErrorMessage(null);
            getHelper().getLogic().transcriptionsLogic().updateTranscriptionStatus(transcriptJob);
    		
    		// A single multi-file video anywhere in the list switches the whole job to the
    		// manifest path.
    		boolean hasMultiFile = videoFiles.stream().anyMatch(VideoFile::isMultiFile);

            HashSet<String> inputs = new HashSet<>();
            VideoProcessingResult processVideoResult =
            		hasMultiFile ? processMultiFileVideo(inputs) : processStandardVideo(inputs);
    		
            File outputFile = combinedAudioMp4.getTargetFile(OUTPUT_FILENAME, ".mp4");
            
            ExportFfmpegCommand ffmpeg = mkFfmpegCommand();
            
            // The HashSet removes duplicate local paths before they are handed to ffmpeg.
            if (!inputs.isEmpty()) {
                ffmpeg.addInputs(inputs);
            }
            applyCommandArgs(processVideoResult, ffmpeg, outputFile);
            // This is the only interrupt check: once ffmpeg.run() starts, the flag is not
            // consulted here.
            checkInterrupted();
            
    		LOG.info("Composing file %s", outputFile.getPath());
            
    		ffmpeg.run();
    	} catch (Throwable e) {
    		transcriptJob.setErrorMessage(e.getMessage());
    		throw e;
    	}
    }
	
    @Override
	protected void updateProgress(int progress) {
        super.updateProgress(progress);
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    private void checkInterrupted() throws InterruptedException {
        if (interrupted) {
            throw new InterruptedException("Composite task for redaction was interrupted");
        }
    }
    
	private static class VideoProcessingResult {
	    public File videoIncludesFile;
		public File audioIncludesFile;
	}
	
	VideoProcessingResult processStandardVideo(HashSet<String> inputs) throws IOException {				
		VideoProcessingResult result = new VideoProcessingResult();
		
		List<VideoFile> inputVideoFiles = new ArrayList<>();
		for (VideoFile video : videoFiles) {
			videoConcatCount++;
			inputVideoFiles.add(video);
		}

        // With no videos, videoIncludesFile stays null and videoConcatCount stays 0, so
        // applyCommandArgs adds no video input.
        if (!inputVideoFiles.isEmpty()) {
        	result.videoIncludesFile = createConcatFileList(inputVideoFiles, inputs);
        }
		return result;
	}

	VideoProcessingResult processMultiFileVideo(HashSet<String> inputs) throws IOException {		
		VideoProcessingResult result = new VideoProcessingResult();
		
		
		// Only the first video is used here. Its spec starts at 0.0 and spans the summed duration
		// of all the job's videos.
		VideoFile video = videoFiles.get(0);
        ExportVideoFileSpec videoSpec =
        		new ExportVideoFileSpec(
        				video, null, 0.0, durationInSeconds, null, 0, 
        				audioSourceIndex != null ? audioSourceIndex : 0);	
		
		WatchGuardVideoFfmpegConcatBuilder audioBuilder =
				new WatchGuardVideoFfmpegConcatBuilder(inputs, this, videoSpec, false);
		
		audioBuilder.processManifest(videoSpec.startOffset, videoSpec.duration);
		audioConcatCount = audioBuilder.getConcatFileCount();
		result.audioIncludesFile = audioBuilder.generateInputFile();

		return result;
	}

	void applyCommandArgs(VideoProcessingResult result, ExportFfmpegCommand ffmpeg, File combinedFile) {
	     // A single file whose path does not end in .txt is passed straight as -i. Anything else,
	     // such as three files listed in filelist.txt, goes through the concat demuxer. There,
	     // -safe 0 permits absolute paths in the list.
	     if (videoConcatCount > 0) {
            if (videoConcatCount == 1 && !StringUtil.endsWithIgnoreCase(result.videoIncludesFile.getPath(), ".txt")) {
                ffmpeg.add("-i", result.videoIncludesFile.getPath());
            } else {
                ffmpeg.add("-safe", "0", "-f", "concat");
                ffmpeg.inputSingleFile(result.videoIncludesFile);
            }
        }
        if (audioConcatCount > 0) {
            if (audioConcatCount == 1 && !StringUtil.endsWithIgnoreCase(result.audioIncludesFile.getPath(), ".txt")) {
                ffmpeg.add("-i", result.audioIncludesFile.getPath());
            } else {
                ffmpeg.add("-safe", "0", "-f", "concat");
                ffmpeg.inputSingleFile(result.audioIncludesFile);
            }
        }
        ffmpeg.add(format.getFfmpegOutputOptions().toArray(String[]::new));
        // Rebuild audio timestamps from the sample count so concatenated segments play continuously
        ffmpeg.add("-filter:a", "asetpts=NB_CONSUMED_SAMPLES/SR/TB");
        ffmpeg.add("-threads", "auto");

    	ffmpeg.outputFile(combinedFile);
	}
	
    /**
     * For one file it returns that file's local path and writes no list file, which is why
     * applyCommandArgs checks the .txt suffix. For several files it writes one concat-demuxer line
     * per file.
     */
    File createConcatFileList(List<VideoFile> inputFiles, HashSet<String> inputs) throws IOException {
        if (inputFiles.isEmpty()) {
        	return null;
        }
        if (inputFiles.size() == 1) {
        	VideoFile video = inputFiles.get(0);
        	String path = addVideoFile(inputs, video);
            return new File(path);        
        }
        
        File fileList = getExportTempFile("filelist", ".txt");
        try (PrintWriter writer = new PrintWriter(fileList)) {
            for (VideoFile video : inputFiles) {
            	String path = addVideoFile(inputs, video);
                writer.println("file '" + path + "'");
            }
        }
        return fileList;
    }

	String addVideoFile(HashSet<String> inputs, VideoFile video) throws IOException {
		// Every file is requested from offset 0.0 with the job's summed duration. When the job has
		// no audio stream index, stream 0 is used.
		ExportVideoFileSpec videoSpec =
        		new ExportVideoFileSpec(
        				video, null, 0.0, durationInSeconds, null, 0, 
        				audioSourceIndex != null ? audioSourceIndex : 0);		
		ExportVideoFileAccessor accessor = accessVideo(videoSpec);
		String path = accessor.getLocalPath();
		inputs.add(path);
		return path;
	}
	
	void validateTranscriptJob() {
	    if (!getHelper().getLogic().transcriptionsLogic().transcriptJobExists(transcriptJob.getId())) {
	        // An Error rather than an Exception is thrown, so callers catching only Exception will
	        // not intercept it.
	        throw new Error("Transcription job no longer exists. May have been cancelled.");
	    }
	}
}
