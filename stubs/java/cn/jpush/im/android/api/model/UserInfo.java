// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app calls. An account of the in-process server (LocalServer).
package cn.jpush.im.android.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final String userName;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return LocalServer.appKey;
    }

    public String toJson() {
        try {
            return new JSONObject().put("username", userName).put("appkey", getAppKey()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
