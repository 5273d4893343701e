// Stand-in for JPush (cn.jpush.android.api, JPush 3.x), not served at a matching API: only the members this app
// calls. No push connection is made; pushes reach the app as JPush's broadcasts to push.MyReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean stopped;

    public static void stopPush(Context context) {
        stopped = true;
        Log.i("JPushInterface", "push stopped for " + context.getPackageName());
    }

    public static void resumePush(Context context) {
        stopped = false;
        Log.i("JPushInterface", "push resumed for " + context.getPackageName());
    }
}
