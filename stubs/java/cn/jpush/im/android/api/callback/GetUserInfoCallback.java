// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app calls.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {

    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
