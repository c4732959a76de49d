/*
 * Assembles and runs one ffmpeg process. Callers add raw arguments and set an output file, then
 * run puts fixed options first and the audio mapping and output path last. It streams ffmpeg's
 * progress lines from stdout into the progress callback, while stderr goes to the log file. A
 * non-zero exit becomes an IOException carrying the last lines of the log.
 */
package com.albenex.pss.manager.export;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * One ffmpeg run: its progress goes out in tenths of a second of output, its messages to a log file
 * whose end is put in the error when it fails.
 */
public class ExportFfmpegCommand {
    private final IntConsumer progress;
    private final File logFile;
    private final List<String> args = new ArrayList<>();
    private final Integer audioStream;
    private File output;

    /**
     * audioStream, when set, is the index of the audio stream of the first input that the output
     * takes.
     */
    public ExportFfmpegCommand(IntConsumer progress, File logFile, Integer audioStream) {
        this.progress = progress;
        this.logFile = logFile;
        this.audioStream = audioStream;
    }

    /** Checks that each file the command reads exists. */
    public void addInputs(Collection<String> paths) throws IOException {
        // Only checks the files; it adds no -i arguments, so callers still add inputs with
        // inputSingleFile or add.
        for (String path : paths) {
            if (!new File(path).isFile()) throw new IOException("ffmpeg input not found: " + path);
        }
    }

    public void add(String... arguments) {
        args.addAll(List.of(arguments));
    }

    public void inputSingleFile(File file) {
        add("-i", file.getPath());
    }

    public void outputFile(File file) {
        output = file;
    }

    public void run() throws IOException, InterruptedException {
        // -progress pipe:1 sends key=value progress lines to stdout, -nostats keeps stats off
        // stderr, -nostdin stops ffmpeg reading input and -y overwrites the output.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-hide_banner", "-nostdin", "-y", "-nostats", "-progress", "pipe:1"));
        command.addAll(args);
        // The map comes after the caller's arguments and just before the output path, so it
        // applies to that output.
        if (audioStream != null) command.addAll(List.of("-map", "0:a:" + audioStream));
        // outputFile must be called before run, or this throws NullPointerException.
        command.add(output.getPath());
        // The log file is overwritten on each run; stdout must be read to its end or ffmpeg could
        // block on a full pipe.
        Process process = new ProcessBuilder(command).redirectError(logFile).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("out_time_us=") && !line.endsWith("N/A")) {
                    // out_time_us is in microseconds, so dividing by 100000 gives tenths of a
                    // second; for example, 12345678 becomes 123, that is 12.3 s. Lines ending in
                    // N/A are skipped because they would not parse.
                    progress.accept((int) (Long.parseLong(line.substring("out_time_us=".length())) / 100000L));
                }
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                List<String> log = Files.readAllLines(logFile.toPath());
                // Only the last five log lines go into the message, fewer if the log is shorter.
                throw new IOException("ffmpeg failed with exit code " + exitCode + ": " + String.join("\n", log.subList(Math.max(0, log.size() - 5), log.size())));
            }
        } finally {
            // destroy in finally ends ffmpeg if reading or waiting was interrupted or threw; after
            // a normal exit it has no effect.
            process.destroy();
        }
    }
}
