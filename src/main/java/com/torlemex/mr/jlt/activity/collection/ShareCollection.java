/*
 * Static helpers that read and write string values in a private SharedPreferences file. The file
 * name is the fixed prefix plus the given share name, so each share name, such as a user id, gets
 * its own file.
 */
package com.torlemex.mr.jlt.activity.collection;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlemex.mr.jlt.XLHApplication;

public class ShareCollection {

    public static final String SHARE_COLLECTION = "xlh_collection";
    private static int MODE = Context.MODE_PRIVATE;
    private ShareCollection() {
    }

    private static SharedPreferences getSharePrefer(String shareName) {
        return XLHApplication.getInstance().getSharedPreferences(shareName, MODE);
    }


    public static void putString(String shareName, String key, String value) {
        // For example, share name "42" opens the file "xlh_collection42".
        SharedPreferences shareInfo = getSharePrefer(SHARE_COLLECTION + shareName);
        SharedPreferences.Editor edit = shareInfo.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        edit.commit();
    }


    public static String getString(String shareName, String key, String defValue) {
        SharedPreferences shareInfo = getSharePrefer(SHARE_COLLECTION + shareName);
        return shareInfo.getString(key, defValue);
    }
}
