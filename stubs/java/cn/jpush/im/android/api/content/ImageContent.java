// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app calls. The picture stays where it is: the in-process server passes the local path on, to the receiving side
// as the thumbnail's (JMessage downloads the thumbnail with the message, the full size only when asked).
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {

    private final String localPath; // null on the receiving side: the full size is not downloaded
    private final String localThumbnailPath;

    public ImageContent(File image) throws FileNotFoundException {
        if (!image.isFile()) {
            throw new FileNotFoundException(image.getPath());
        }
        localPath = image.getAbsolutePath();
        // The picture itself stands as its own thumbnail, whereas JMessage makes a smaller one.
        localThumbnailPath = localPath;
    }

    private ImageContent(String localThumbnailPath) {
        localPath = null;
        this.localThumbnailPath = localThumbnailPath;
    }

    /** The content as the receiving side gets it: the thumbnail only. */
    public ImageContent received() {
        return new ImageContent(localThumbnailPath);
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    @Override
    public String toJson() {
        try {
            return new JSONObject().put("local_path", localPath).put("local_thumbnail_path", localThumbnailPath)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
