/*
 * Tests the task that joins the audio of a transcript job's videos into one file. It uses a
 * TestServer and real media made with ffmpeg and measured with ffprobe, so both tools must be on
 * the path. The helpers store a video whose media is either one generated clip or copied clips
 * listed in a manifest, and a persisted job with a stale error and audio stream index 1. The tests
 * check duration, sample rate, leftover files, progress and job status after a run, plus the
 * failures for a removed job, an interrupt and missing media.
 */
package com.albenex.pss.manager.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.TestServer;
import com.albenex.pss.manager.model.VideoFile;
import com.albenex.pss.manager.model.filesystem.FileSpace;
import com.albenex.pss.manager.model.transcription.TranscriptJob;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConcatenateAudioForTranscriptionTaskTest {
    private final TestServer server = new TestServer();
    /**
     * Field initialisers run in order, so server exists when this query runs. uniqueResult expects
     * at most one file space named videos.
     */
    private final FileSpace videos = server.db(ctxt -> ctxt.getSession().createQuery("from FileSpace where name = 'videos'", FileSpace.class).uniqueResult());

    /**
     * A field initialiser that throws a checked exception requires every constructor to declare
     * it, which is why this empty constructor exists.
     */
    ConcatenateAudioForTranscriptionTaskTest() throws Exception {
    }

    @AfterEach
    void close() {
        server.close();
    }

    private static void exec(String... command) throws Exception {
        // stderr is merged into stdout, and all output is read before waitFor. That keeps the
        // process from blocking on a full pipe, and on a non-zero exit the output becomes the
        // failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
    }

    private static double duration(File file) throws Exception {
        return probe(file, "format=duration");
    }

    private static double probe(File file, String entry) throws Exception {
        // csv=p=0 prints only the bare value, for example a duration in seconds or 44100 for
        // stream=sample_rate, which is then parsed as a double.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", file.getPath()).start();
        return Double.parseDouble(new String(process.getInputStream().readAllBytes()).trim());
    }

    /**
     * A stored video whose media is a clip of the given seconds with a silent 8 kHz audio stream and
     * a 44.1 kHz tone, or the clips with a manifest.
     */
    private VideoFile video(String name, double seconds, File... elements) throws Exception {
        VideoFile video = new VideoFile();
        video.setUrn(name);
        video.setFilename(name + ".mp4");
        video.setDurationInSeconds(seconds);
        video.setFileSpace(videos);
        video.setMultiFile(elements.length > 0);
        // The video is persisted before its store folder is created.
        server.persist(video);
        File dir = video.getStoreDir();
        dir.mkdirs();
        if (elements.length == 0) {
            // Input 0 is a 440 Hz sine, input 1 is a black 32x32 picture, and input 2 is silent 8
            // kHz mono. The maps make the silence audio stream 0 and the tone audio stream 1. The
            // job sets index 1, and the 44100 Hz check shows that the tone is the stream used.
            // -shortest cuts the clip to the requested length.
            exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-f", "lavfi", "-i",
                    "color=c=black:s=32x32:d=" + seconds, "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-map", "1:v", "-map", "2:a",
                    "-map", "0:a", "-shortest", "-c:v", "mpeg4", "-c:a", "aac", new File(dir, name + ".mp4").getPath());
        }
        StringBuilder manifest = new StringBuilder();
        for (File element : elements) {
            Files.copy(element.toPath(), new File(dir, element.getName()).toPath());
            // Each manifest line is the element name, a space, and its probed duration in seconds.
            manifest.append(element.getName()).append(' ').append(duration(element)).append('\n');
        }
        // Only multi-file videos get a manifest.
        if (elements.length > 0) Files.writeString(new File(dir, WatchGuardVideoFfmpegConcatBuilder.MANIFEST).toPath(), manifest);
        return video;
    }

    private TranscriptJob job(VideoFile... videoFiles) {
        TranscriptJob job = new TranscriptJob();
        job.getVideos().addAll(List.of(videoFiles));
        // The stale error lets the test show that a successful run clears it.
        job.setErrorMessage("old error");
        job.setAudioStreamIndex(1);
        return server.persist(job);
    }

    private ConcatenateAudioForTranscriptionTask task(TranscriptJob job) {
        return new ConcatenateAudioForTranscriptionTask(new ExportTaskHelper(server.logic), job);
    }

    @Test
    void joinsTheAudioOfTheJobsVideos() throws Exception {
        VideoFile one = video("one", 1);
        VideoFile two = video("two", 2);
        TranscriptJob job = job(one, two);
        ConcatenateAudioForTranscriptionTask task = task(job);
        assertEquals(30, task.getProgressSteps().get(0).units());
        task.run();

        // The job is reloaded in a new context, so the test sees what the task stored rather than
        // the object in memory.
        TranscriptJob stored = server.db(ctxt -> ctxt.getSession().get(TranscriptJob.class, job.getId()));
        assertEquals(TranscriptJob.TranscriptJobStatus.TRANSCODING, stored.getStatus());
        assertNull(stored.getErrorMessage());
        File output = task.getOutput().getFile();
        assertEquals(ConcatenateAudioForTranscriptionTask.OUTPUT_FILENAME, output.getName());
        // Clips of 1 s and 2 s give about 3 s, within 0.1 s.
        assertEquals(3.0, duration(output), 0.1);
        assertEquals(44100, probe(output, "stream=sample_rate"));
        // Only the output is left in its folder, so any intermediate files, such as a concat list,
        // are gone.
        assertEquals(List.of(output), List.of(output.getParentFile().listFiles()));
        assertTrue(task.getProgress() >= 25, "progress " + task.getProgress());

        ConcatenateAudioForTranscriptionTask single = task(job(one));
        // With one video the concat list is that video's media file itself. With two it is a file
        // ending in filelist.txt.
        assertEquals(one.getMediaFile().getAbsolutePath(), single.createConcatFileList(List.of(one), new HashSet<>()).getPath());
        assertTrue(single.createConcatFileList(List.of(one, two), new HashSet<>()).getPath().endsWith("filelist.txt"));
        single.run();
        assertEquals(1.0, duration(single.getOutput().getFile()), 0.1);

        // A multi-file video built from the media of one and two, whose audio also adds up to
        // about 3 s.
        ConcatenateAudioForTranscriptionTask multi = task(job(video("multi", 3, one.getMediaFile(), two.getMediaFile())));
        multi.run();
        assertEquals(3.0, duration(multi.getOutput().getFile()), 0.1);
    }

    @Test
    void stopsForAMissingJobOrAnInterrupt() throws Exception {
        VideoFile one = video("one", 1);
        TranscriptJob gone = job(one);
        server.db(ctxt -> {
            // The row is deleted while the object gone keeps its id, so the task runs for a job
            // that no longer exists.
            ctxt.getSession().remove(ctxt.getSession().get(TranscriptJob.class, gone.getId()));
            return null;
        });
        // The task throws an Error and writes a message containing "no longer exists" into the
        // object in memory.
        assertThrows(Error.class, task(gone)::run);
        assertTrue(gone.getErrorMessage().contains("no longer exists"));

        ConcatenateAudioForTranscriptionTask interrupted = task(job(one));
        // Interrupting before run makes run throw InterruptedException, and no output file is left
        // behind.
        interrupted.interrupt();
        assertThrows(InterruptedException.class, interrupted::run);
        assertFalse(new File(interrupted.getOutput().getFile().getPath()).exists());
        // This video's media was never created, so run fails with an IOException.
        VideoFile noMedia = new VideoFile();
        noMedia.setFilename("gone.mp4");
        noMedia.setFileSpace(videos);
        assertThrows(IOException.class, () -> task(job(server.persist(noMedia))).run());
    }
}
