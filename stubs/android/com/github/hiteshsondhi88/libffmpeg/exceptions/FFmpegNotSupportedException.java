// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg), whose Android ffmpeg binary
// cannot run here: it hands each command to the machine's own ffmpeg program (Debian's ffmpeg).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
