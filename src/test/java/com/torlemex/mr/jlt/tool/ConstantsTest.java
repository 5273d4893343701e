/*
 * Exercises the static helpers in Constants under the real XLHApplication: phone validation,
 * two-decimal prices, URL decoding, the API route constants, how SETURL builds a request URL, and
 * the intent helpers for login and dialling. Routes are found by reflection over public static
 * String fields whose value looks like word/word, so adding or removing such a field changes the
 * expected count.
 */
package com.torlemex.mr.jlt.tool;

import android.app.Activity;
import android.content.Intent;

import com.torlemex.mr.jlt.XLHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = XLHApplication.class)
public class ConstantsTest {

    @Test
    public void checkPhoneAcceptsElevenDigitMobilesOnly() {
        // Exactly 11 digits starting with 1 are accepted; rejected below are 10 and 12 digits, a
        // leading 2, a letter, empty text and null.
        assertTrue(Constants.checkPhone("13800000000"));
        assertTrue(Constants.checkPhone("19912345678"));
        assertFalse(Constants.checkPhone("1380000000"));
        assertFalse(Constants.checkPhone("138000000001"));
        assertFalse(Constants.checkPhone("23800000000"));
        assertFalse(Constants.checkPhone("1380000000a"));
        assertFalse(Constants.checkPhone(""));
        assertFalse(Constants.checkPhone(null));
    }

    @Test
    public void formatPriceGivesTwoDecimals() {
        // Float 12.3 is padded to two places, and 1234.567 rounds to 1234.57.
        assertEquals("12.30", Constants.formatPrice(12.3f));
        assertEquals("0.00", Constants.formatPrice(0));
        assertEquals("1234.57", Constants.formatPrice(1234.567));
    }

    @Test
    public void decodeURLDecodesUtf8() throws Exception {
        // "+" decodes to a space, as in form encoding, and the percent escapes are read as UTF-8.
        assertEquals("{\"panoramaNoun\":\"客厅 1\"}",
                Constants.decodeURL("%7B%22panoramaNoun%22%3A%22%E5%AE%A2%E5%8E%85+1%22%7D"));
    }

    @Test
    public void routesAreDistinctAndBuildTheApiUrl() throws Exception {
        Set<String> routes = new HashSet<>();
        int count = 0;
        for (Field f : Constants.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String value = (String) f.get(null);
                // Only lower-case letters and underscores around a single slash count as a route;
                // values with digits, capitals or a second slash are skipped.
                if (value.matches("[a-z_]+/[a-z_]+")) {
                    count++;
                    // Set.add returns false on a repeat, which fails with the duplicate's value in
                    // the message.
                    assertTrue("duplicate route " + value, routes.add(value));
                }
            }
        }
        assertEquals(79, count);
        // SETURL builds SERVER + "index.php?route=" + route + "&api_token=" + Token, so the token
        // set here appears in the result.
        XLHApplication.getInstance().Token = "t1";
        assertEquals(XLHApplication.SERVER + "index.php?route=api/customer/login&api_token=t1",
                XLHApplication.getInstance().SETURL(Constants.LOGIN));
    }

    @Test
    public void loginPopOpensLoginAndCallOpensTheDialer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // loginPop starts LoginActivity from the given activity.
        Constants.loginPop(activity);
        assertEquals("com.torlemex.mr.jlt.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // call uses ACTION_DIAL with a tel: URI, which opens the dialler without placing the call.
        Constants.call(activity, "13800000000");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        // stock Android: neither vendor hook applies (NameImageActivity picks its crop path on this)
        assertFalse(Constants.MIUISetStatusBarLightMode(activity, true));
        assertFalse(Constants.FlymeSetStatusBarLightMode(activity, true));
    }
}
