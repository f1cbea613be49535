package unnamed;

import java.io.Serializable;

/**
 * One picture or video of a post or a story. For a video, url is its still picture.
 */
public class MediaItem implements Serializable {

    private String url;
    private String videoUrl;
    /**
     * Boxed so it stays null until setVideo is called, which is how isVideo reports an unknown
     * kind.
     */
    private Boolean video;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** Null when the kind of media is unknown. */
    public Boolean isVideo() {
        return video;
    }

    /**
     * Takes a primitive, so once set, the kind is never unknown again.
     */
    public void setVideo(boolean video) {
        this.video = video;
    }
}
