/*
 * Static wrappers over the app's SharedPreferences, reached through the application instance so
 * callers pass no Context; every accessor except the three-argument putString uses the xlh_share
 * file. Writes use commit, which writes to disk synchronously and blocks the calling thread until
 * it finishes. Object2String turns a serializable object into text that putString can store.
 */
package com.torlemex.mr.jlt.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.torlemex.mr.jlt.XLHApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SharePreferUtil {

    public static final String SHARE_NAME = "xlh_share";
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static int MODE = Context.MODE_PRIVATE;

    private SharePreferUtil() {
    }

    private static SharedPreferences getSharePrefer(String shareName) {
        // Needs XLHApplication.getInstance() to return a live application, so these methods cannot
        // run before the application is created.
        return XLHApplication.getInstance().getSharedPreferences(shareName, MODE);
    }

    public static void putString(String key, String value) {
        putString(SHARE_NAME, key, value);
    }

    /**
     * fileName picks another preferences file than xlh_share.
     */
    public static void putString(String fileName, String key, String value) {
        getSharePrefer(fileName).edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getSharePrefer(SHARE_NAME).getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        getSharePrefer(SHARE_NAME).edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getSharePrefer(SHARE_NAME).getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSharePrefer(SHARE_NAME).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharePrefer(SHARE_NAME).getBoolean(key, defValue);
    }

    /**
     * Clears only the xlh_share file; files written through the fileName overload are kept.
     */
    public static void clearAll() {
        getSharePrefer(SHARE_NAME).edit().clear().commit();
    }

    // Base64 of the Java serialization of object, null if it cannot be serialized
    public static String Object2String(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which flushes its buffered bytes; that is why
        // toByteArray is read only after the try.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            // A NotSerializableException is an IOException, so an object that is not serializable
            // yields null.
            return null;
        }
        // Base64.DEFAULT breaks lines every 76 characters, so the text holds newlines.
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }
}
