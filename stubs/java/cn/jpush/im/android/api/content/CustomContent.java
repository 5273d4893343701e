// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app meets. A message of its sender's own kind (a goods card, say) as string values by key; this app sends none,
// a merchant's client may.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {

    private final JSONObject values = new JSONObject();

    public void setStringValue(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }

    @Override
    public String toJson() {
        return values.toString();
    }
}
