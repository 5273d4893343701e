// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x), not served at a matching API: only the members this
// app calls.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, custom
}
