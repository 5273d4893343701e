/*
 * Robolectric test of the map screen reached from the shop tab. It counts the map view's children
 * as the street panorama markers. It drags the map with synthesized touch events, then clicks a
 * marker and reads the panorama intent it starts. findMap walks the content view depth first and
 * returns the first MapView.
 */
package com.torlemex.mr.jlt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /** The map shows the street panoramas near its place, reloads them after a drag of some 4.7 km, and a marker opens its panorama. */
    @Test
    public void streetPanoramasFollowTheMapAndAMarkerOpensItsPanorama() throws Exception {
        MainActivity main = AppDriver.main();
        AppDriver.click(main, R.id.main_shop_rl);
        AppDriver.click(main, R.id.iv_main_map);
        MapActivity map = AppDriver.follow(main);
        ViewGroup mapView = findMap((ViewGroup) map.findViewById(android.R.id.content));
        // Each marker is a child view of the MapView, so the child count is the number of streets
        // loaded for the current centre.
        assertEquals(3, mapView.getChildCount()); // the seed's three streets lie within 5 km of 116.5452, 39.9097

        // drag the map 0.056 degrees east (zoom 20: 256 * 2^20 / 360 pixels a degree): street 3 is then over 5 km off
        float dx = (float) (0.056 * 256 * Math.pow(2, 20) / 360);
        long t = SystemClock.uptimeMillis();
        // With dx = 0.056 * 256 * 2^20 / 360 ≈ 41,757 px, the finger moves from x ≈ 41,757 to x =
        // 0 at a fixed y. That leftward drag pans the map east, with the three events 50 ms apart.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 100, 0));
        // Settling lets the reload for the new centre finish before the markers are counted.
        AppDriver.settle();
        assertEquals(2, mapView.getChildCount());

        mapView.getChildAt(0).performClick(); // the nearest: street 2
        Intent unity = shadowOf(map).getNextStartedActivity();
        assertEquals(UnityMainActivity.class.getName(), unity.getComponent().getClassName());
        assertEquals("PanoramaView", unity.getStringExtra("sceneName"));
        // The extra is "32_" followed by JSON, so substring(3) leaves just the JSON object.
        String callback = unity.getStringExtra("RequestPanoramaInfoCallback");
        assertTrue(callback, callback.startsWith("32_"));
        JSONObject streets = new JSONObject(callback.substring(3));
        assertEquals(2, streets.getJSONArray("data").length());
        JSONObject street2 = streets.getJSONArray("data").getJSONObject(0);
        // The first data entry is street 2, the same street as the clicked marker. Its first store
        // carries store id "2".
        assertEquals("catalog/pano/street_2.jpg", street2.getString("image"));
        assertEquals("2", street2.getJSONArray("store_infos").getJSONObject(0).getString("store_id"));
    }

    /**
     * Only ViewGroup children are searched, since a MapView is itself a ViewGroup. The result is
     * null when no MapView is found.
     */
    private static ViewGroup findMap(ViewGroup group) {
        if (group instanceof MapView) return group;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                ViewGroup found = findMap((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
