// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg), whose Android ffmpeg binary
// cannot run here: it hands each command to the machine's own ffmpeg program (Debian's ffmpeg).
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg command at a time on a worker thread; every callback arrives on the main thread,
 * as the library's do.
 */
public final class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Process process;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Returns the first executable file named ffmpeg in a PATH directory, or null; /usr/bin alone
     * is searched when PATH is unset.
     */
    static File findBinary() {
        for (String dir : System.getenv().getOrDefault("PATH", "/usr/bin").split(File.pathSeparator)) {
            File binary = new File(dir, "ffmpeg");
            if (binary.canExecute()) {
                return binary;
            }
        }
        return null;
    }

    /**
     * Succeeds whenever the machine has an ffmpeg program and throws otherwise, unlike the
     * library, which installs its own binary for the device.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final File binary = findBinary();
        if (binary == null) {
            throw new FFmpegNotSupportedException("no ffmpeg program on this machine");
        }
        mainHandler.post(() -> {
            handler.onStart();
            handler.onSuccess();
            handler.onFinish();
        });
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return process != null && process.isAlive();
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        final List<String> command = new ArrayList<>();
        File binary = findBinary();
        command.add(binary == null ? "ffmpeg" : binary.getPath());
        command.addAll(Arrays.asList(cmd));
        mainHandler.post(handler::onStart);
        final Process started;
        try {
            // Runs the machine's ffmpeg with stderr merged into the output and stdin empty; a
            // program that cannot start gives onFailure with the exception message.
            started = new ProcessBuilder(command).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
        } catch (IOException e) {
            finish(handler, false, String.valueOf(e.getMessage()));
            return;
        }
        synchronized (this) {
            process = started;
        }
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    mainHandler.post(() -> handler.onProgress(progress));
                }
                success = started.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e.getMessage());
            }
            finish(handler, success, output.toString());
        }).start();
    }

    private void finish(final ExecuteBinaryResponseHandler handler, final boolean success, final String output) {
        mainHandler.post(() -> {
            if (success) {
                handler.onSuccess(output);
            } else {
                handler.onFailure(output);
            }
            handler.onFinish();
        });
    }

    public synchronized boolean killRunningProcesses() {
        if (process != null && process.isAlive()) {
            process.destroy();
            return true;
        }
        return false;
    }
}
