/*
 * Checks SharePreferUtil under Robolectric with the app's XLHApplication. Values written with the
 * two-argument setters read back, and after clearAll every getter falls back to the default it is
 * handed. Object2String's text, decoded with Base64.DEFAULT, is Java-serialized bytes that rebuild
 * an equal object.
 */
package com.torlemex.mr.jlt.tool;

import android.content.Context;
import android.util.Base64;

import com.torlemex.mr.jlt.XLHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = XLHApplication.class)
public class SharePreferUtilTest {

    @Test
    public void valuesRoundTripAndClearAllEndsTheSession() {
        SharePreferUtil.putString("signstate", "1");
        SharePreferUtil.putInt("messageNum", 3);
        SharePreferUtil.putBoolean("ispush", false);
        SharePreferUtil.putString("private_tag_image", "image_list", "x");
        // Each default passed to a getter differs from the stored value, so getting the stored
        // value back shows it was written.
        assertEquals("1", SharePreferUtil.getString("signstate", ""));
        assertEquals(3, SharePreferUtil.getInt("messageNum", 0));
        assertFalse(SharePreferUtil.getBoolean("ispush", true));

        // After clearAll each getter returns the caller's default: "" for signstate, 0 for
        // messageNum, and true for ispush even though false was stored.
        SharePreferUtil.clearAll();
        assertEquals("", SharePreferUtil.getString("signstate", ""));
        assertEquals(0, SharePreferUtil.getInt("messageNum", 0));
        assertTrue(SharePreferUtil.getBoolean("ispush", true));
        // the 3-argument putString writes its own file, which clearAll leaves alone
        assertEquals("x", XLHApplication.getInstance()
                .getSharedPreferences("private_tag_image", Context.MODE_PRIVATE).getString("image_list", ""));
    }

    @Test
    public void object2StringIsBase64OfTheSerializedObject() throws Exception {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // The test expects that decoding the returned text with Base64.DEFAULT gives the raw
        // ObjectOutputStream bytes.
        byte[] bytes = Base64.decode(SharePreferUtil.Object2String(list), Base64.DEFAULT);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // readObject rebuilds an ArrayList, and List equality compares the elements in order,
            // so ["a", "b"] must come back unchanged.
            assertEquals(list, in.readObject());
        }
    }
}
