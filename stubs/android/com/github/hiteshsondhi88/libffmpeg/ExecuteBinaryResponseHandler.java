// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg), whose Android ffmpeg binary
// cannot run here: it hands each command to the machine's own ffmpeg program (Debian's ffmpeg).
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /** One line that ffmpeg printed. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with 0; message is all it printed. */
    public void onSuccess(String message) {
    }

    /** ffmpeg could not run or exited with an error; message is all it printed. */
    public void onFailure(String message) {
    }

    /** Runs last, after onSuccess or onFailure. */
    public void onFinish() {
    }
}
