/*
 * Gson mapping target for a paged video response: the top-level data object carries the videos, a
 * count and totalPages.
 */
package remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

final public class VideoResponse {
    @SerializedName("data")
    public VideoPayload data;


    final public class VideoPayload {
        @SerializedName("videos")
        public List<VideoItem> videos;
        @SerializedName("count")
        public int count;
        @SerializedName("totalPages")
        public int totalPages;
    }
}
