package com.torlemex.mr.jlt.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.torlemex.mr.jlt.inter.LocationListener;
import com.torlemex.mr.jlt.inter.MyLocationListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerTest {

    @After
    public void clearSettings() {
        System.clearProperty("jlt.latitude");
        System.clearProperty("jlt.longitude");
        System.clearProperty("jlt.city");
    }

    @Test
    public void listenerGetsTheLocationOfTheSettingOrTheBeijingFallback() {
        final List<BDLocation> fixes = new ArrayList<>();
        LocationManager manager = new LocationManager(RuntimeEnvironment.getApplication());
        MyLocationListener listener = new MyLocationListener();
        listener.setLocationListener(new LocationListener() {
            @Override
            public void locationCallback(BDLocation bdLocation) {
                fixes.add(bdLocation);
            }
        });
        manager.mLocationClient.registerLocationListener(listener);

        manager.mLocationClient.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.910949, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(116.504959, fixes.get(0).getLongitude(), 1e-9);
        assertEquals("北京", fixes.get(0).getCity());

        System.setProperty("jlt.latitude", "31.2304");
        System.setProperty("jlt.longitude", "121.4737");
        System.setProperty("jlt.city", "上海");
        manager.mLocationClient.start();
        manager.mLocationClient.stop(); // stopped before the fix arrives: none is delivered
        manager.mLocationClient.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fixes.size());
        assertEquals(31.2304, fixes.get(1).getLatitude(), 1e-9);
        assertEquals(121.4737, fixes.get(1).getLongitude(), 1e-9);
        assertEquals("上海", fixes.get(1).getCity());
    }
}
