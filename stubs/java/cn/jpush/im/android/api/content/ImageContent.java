// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app calls. The picture stays where it is: the in-process server passes the local path on.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {

    private final String localPath;

    public ImageContent(File image) throws FileNotFoundException {
        if (!image.isFile()) {
            throw new FileNotFoundException(image.getPath());
        }
        localPath = image.getAbsolutePath();
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    @Override
    public String toJson() {
        try {
            return new JSONObject().put("local_path", localPath).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
