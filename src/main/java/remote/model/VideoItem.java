/*
 * Gson mapping target for one video entry. Each field binds to the JSON key named in its
 * annotation, so Java names can differ from the keys, as with no_of_image mapping to imageCount.
 */
package remote.model;

import com.google.gson.annotations.SerializedName;

final public class VideoItem {
    @SerializedName("duration")
    public int duration;
    @SerializedName("no_of_image")
    public int imageCount;
    @SerializedName("width")
    public int width;
    @SerializedName("assets_size")
    public int assetsSize;
    @SerializedName("crop_width")
    public int cropWidth;
    @SerializedName("crop_height")
    public int cropHeight;
    @SerializedName("title")
    public String title;
    @SerializedName("id")
    public String id;
    /**
     * Video, assets and thumbnail addresses are kept as raw strings, exactly as received.
     */
    @SerializedName("new_video")
    public String videoUrl;
    @SerializedName("new_assets")
    public String assetsUrl;
    @SerializedName("newthumbnail")
    public String thumbnailUrl;
}
