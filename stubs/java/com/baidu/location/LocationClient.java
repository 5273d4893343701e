// Stand-in for the Baidu location SDK (com.baidu.location, BaiduLBS 7.x), not served at a matching API: only the
// members this app calls. There is no positioning device: the fix comes from the settings jlt.latitude,
// jlt.longitude and jlt.city (Java system properties), by default the app's own fallback in Beijing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int TYPE_GPS_LOCATION = 61; // the SDK's locType of a GPS fix

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private int request; // counts start() and stop(): a fix is delivered only for the latest start()

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Starts locating: the listeners get the fix on the main thread, unless stop() or start() comes first. */
    public void start() {
        final int thisRequest = ++request;
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("jlt.latitude", "39.910949")),
                Double.parseDouble(System.getProperty("jlt.longitude", "116.504959")),
                System.getProperty("jlt.city", "北京"), TYPE_GPS_LOCATION);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    if (request != thisRequest) {
                        return;
                    }
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        request++;
    }
}
