// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg), whose Android ffmpeg binary
// cannot run here: it hands each command to the machine's own ffmpeg program (Debian's ffmpeg).
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
