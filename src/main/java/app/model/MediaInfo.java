package app.model;

/**
 * A playback item; position starts at 0 and the other fields keep Java defaults.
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
