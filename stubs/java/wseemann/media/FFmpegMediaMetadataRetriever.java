// Stand-in for FFmpegMediaMetadataRetriever (the served AAR loads FFmpeg native libraries in its
// static initializer, which fails off-device): reads the same file with
// android.media.MediaMetadataRetriever and answers the FFmpeg-style keys it can map
// ("rotate", "duration", "video_width", "video_height", "title", "artist", "album", ...);
// other keys answer null. Written for this project from its callers; not the vendor's code.
package wseemann.media;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {

    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("rotate", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        KEYS.put("duration", MediaMetadataRetriever.METADATA_KEY_DURATION);
        KEYS.put("video_width", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        KEYS.put("video_height", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        KEYS.put("title", MediaMetadataRetriever.METADATA_KEY_TITLE);
        KEYS.put("artist", MediaMetadataRetriever.METADATA_KEY_ARTIST);
        KEYS.put("album", MediaMetadataRetriever.METADATA_KEY_ALBUM);
        KEYS.put("album_artist", MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
        KEYS.put("composer", MediaMetadataRetriever.METADATA_KEY_COMPOSER);
        KEYS.put("genre", MediaMetadataRetriever.METADATA_KEY_GENRE);
        KEYS.put("date", MediaMetadataRetriever.METADATA_KEY_DATE);
        KEYS.put("track", MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
        KEYS.put("variant_bitrate", MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public FFmpegMediaMetadataRetriever() {
    }

    /** A file path, a file:// URI, or an http(s) URL. */
    public void setDataSource(String path) throws IllegalArgumentException {
        if (path == null) {
            throw new IllegalArgumentException("path must not be null");
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            retriever.setDataSource(path, new HashMap<String, String>());
        } else if ("file".equals(scheme)) {
            retriever.setDataSource(uri.getPath());
        } else {
            retriever.setDataSource(path);
        }
    }

    public String extractMetadata(String key) {
        Integer platformKey = key != null ? KEYS.get(key) : null;
        return platformKey != null ? retriever.extractMetadata(platformKey) : null;
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException e) {
            // Nothing left to free.
        }
    }
}
