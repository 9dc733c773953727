package app.model;

/**
 * The server's update notice: name is its message, path its url, position its status and
 * duration its version_code. position starts at 0 and the other fields keep Java defaults.
 */
public final class MediaInfo {
    public int duration;
    public String name;
    public String path;
    public int position;

    public MediaInfo() {
        this.position = 0;
    }
}
