/*
 * Shows a Baidu map centred on coordinates passed in the launching intent, fetches panorama points
 * from the server and drops a coloured marker for each; tapping a marker opens UnityMainActivity
 * with that point's data. onCreate builds the map, sets its initial status and calls getLocation,
 * whose asynchronous response is parsed into bean and handed to createLocation. The map status
 * callbacks record where a move starts and where it ends. When no store id was given and the
 * centre drifts more than 500 m, the markers are cleared and fetched again around the new centre.
 * removeIndex counts marker taps so only the first tap after each resume opens the Unity activity.
 */
package com.torlemex.mr.jlt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.unity.UnityMainActivity;
import com.torlemex.mr.jlt.mode.MapLocationBean;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends Activity implements BaiduMap.OnMapStatusChangeListener {
    private static final String LTAG = MapActivity.class.getSimpleName();

    private MapView mMapView;
    private BaiduMap baiduMap;
    private MapStatus mapStatus;

    /**
     * startPosition is the status at the first move after isMovePosition was set, endPosition the
     * status after the latest finished move; onMapStatusChangeFinish measures the distance between
     * their targets.
     */
    private MapStatus startPosition;
    private MapStatus endPosition;
    private MapLocationBean bean;
    private String storeID;

    /**
     * Starts true so the first gesture records an origin; set false once an origin is taken and
     * true again only after a refetch. getLocation also reads it: while false, or before any move,
     * it sends the fixed coordinates.
     */
    private boolean isMovePosition = true;
    /**
     * In kilometres; getDistance multiplies by this and then by 1000, so distances come back in
     * metres.
     */
    private static double EARTH_RADIUS = 6378.137;

    private InfoWindow.OnInfoWindowClickListener listener;
    private LatLng pt;
    FrameLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used only when there is no intent; with an intent but no "level" extra the zoom becomes
        // 20, not 17.
        LatLng center = new LatLng(39.909702301, 116.5452423096);
        float zoom = 17f;

        Intent intent = getIntent();
        if (intent != null) {
            // LatLng takes latitude first, so the "y" extra is latitude and "x" is longitude.
            center = new LatLng(intent.getDoubleExtra("y", 39.909702301), intent.getDoubleExtra("x", 116.5452423096));
            zoom = intent.getFloatExtra("level", 20);
            storeID = intent.getStringExtra("Store_id");
        }

        mMapView = new MapView(this, new BaiduMapOptions());
        baiduMap = mMapView.getMap();
        baiduMap.setOnMapStatusChangeListener(this);
        MapStatus mapStatus = new MapStatus.Builder().target(center).zoom(zoom).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(update);
        // initView must run before setContentView because it creates layout; getLocation comes
        // last because its response draws on baiduMap.
        initView(this);
        setContentView(layout);
        getLocation();

    }

    private void initView(Context context) {
        layout = new FrameLayout(this);
        layout.addView(mMapView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Resetting the counter lets a marker tap launch again after returning from the Unity
        // activity.
        removeIndex = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapView.setMapCustomEnable(false);
        mMapView.onDestroy();
    }


    /**
     * Chooses the request position: a store id alone if one was passed, otherwise the fixed
     * coordinates on first load or the latest map centre after a move. For example, with Store_id
     * "12" only store_id=12 is posted.
     */
    private void getLocation() {
        Map<String, String> params = new HashMap<String, String>();
        if (storeID != null) {
            params.put("store_id", storeID);
        } else if (!isMovePosition || endPosition == null) {
            params.put("lng", "116.5452423096");
            params.put("lat", "39.9097023010");
        } else {
            params.put("lng", endPosition.target.longitude + "");
            params.put("lat", endPosition.target.latitude + "");
        }
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.PANOSTREET), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i(LTAG, "onResponse: " + response);
                // bean is kept as a field because the marker click handler serialises the whole
                // response into the launch data.
                bean = XLHApplication.getInstance().getGson().fromJson(response, MapLocationBean.class);
                // Markers are drawn only when code is 0; any other code leaves the map as it is.
                if (bean.getCode() == 0) {
                    List<MapLocationBean.DataBean> locationList = bean.getData();
                    createLocation(locationList);
                }
            }
        }, params);
    }

    /**
     * Clears every overlay first so repeated fetches do not stack markers; lat and lng arrive as
     * strings and are parsed with Double.parseDouble.
     */
    private void createLocation(List<MapLocationBean.DataBean> locationList) {
        baiduMap.clear();
        for (int i = 0; i < locationList.size(); i++) {
            MapLocationBean.DataBean dataBean = locationList.get(i);
            LatLng position = new LatLng(Double.parseDouble(dataBean.getLat()), Double.parseDouble(dataBean.getLng()));
            //构建Marker图标
            int loaction_red = R.mipmap.icon_pan_location_red;
            int loaction_blue = R.mipmap.icon_location_blue;
            int loaction_gray = R.mipmap.icon_location_grey;

            BitmapDescriptor bitmapDescriptor = null;
            // With a store id the icon is red when the first store_infos entry is the current shop
            // and blue otherwise; without one it is red when has_store is set and blue otherwise.
            if (storeID != null) {
                if (dataBean.getStore_infos() != null) {
                    if (dataBean.getStore_infos().get(0).isCurrent_shop()) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(loaction_red);
                    } else {
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(loaction_blue);
                    }
                } else {
                    BitmapDescriptorFactory.fromResource(loaction_gray);
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(loaction_blue);
                }
            } else {
                if (dataBean.isHas_store()) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(loaction_red);
                } else {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(loaction_blue);
                }
            }
            MarkerOptions optionPosition = new MarkerOptions().icon(bitmapDescriptor).position(position);
            //在地图上添加Marker，并显示
            Marker marker = (Marker) baiduMap.addOverlay(optionPosition);
            // The bundle lets the shared click listener tell which point was tapped;
            // is_current_shop records only whether store_infos is non-null.
            Bundle bundle = new Bundle();
            bundle.putString("pano_street_id", dataBean.getPano_street_id());
            bundle.putBoolean("is_current_shop", dataBean.getStore_infos() != null);
            marker.setExtraInfo(bundle);
        }
        // A single listener serves every marker and replaces the previous one on each call.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only the tap that brings the count to 1 starts the Unity activity; later taps
                // are consumed until onResume resets the count. Returning true stops further
                // handling of the tap.
                removeIndex++;
                if (removeIndex == 1) {
                    Bundle bundle = marker.getExtraInfo();
                    String panoStreetId = bundle.getString("pano_street_id");
                    boolean is_current_shop = bundle.getBoolean("is_current_shop");
                    // Data is "3", the panorama id, "_" and the response JSON; for id "p7" it
                    // starts "3p7_{".
                    String tempData = "3" + panoStreetId + "_" + XLHApplication.getInstance().getGson().toJson(bean);
                    Log.i(LTAG, "onMarkerClick: " + tempData);
                    Intent intent = new Intent(MapActivity.this, UnityMainActivity.class).
                            putExtra("storeid", "null").
                            putExtra("sceneName", "PanoramaView").
                            putExtra("RequestPanoramaInfoCallback", tempData);
                    startActivity(intent);
                    Log.i(LTAG, "onMarkerClick: start unity activity");
                }
                return true;
            }
        });
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // The origin is taken only while isMovePosition is true, so across several small drags the
        // distance is measured from the first origin until a refetch resets it.
        if (isMovePosition) {
            startPosition = mapStatus;
            isMovePosition = false;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        endPosition = mapStatus;
        if (startPosition != null) {
            double distance = getDistance(startPosition.target.latitude, startPosition.target.longitude, endPosition.target.latitude, endPosition.target.longitude);
            // Example: moving the centre 0.005° of latitude gives about 556.6 m, which exceeds 500
            // and triggers a refetch; with a store id the marker set never refreshes.
            if (distance > 500 && storeID == null) {
                isMovePosition = true;
                baiduMap.clear();
                getLocation();
            }
            Log.i(LTAG, "onMapStatusChangeFinish: \n" + "latitude = " + mapStatus.target.latitude + "\nlongitude = " + mapStatus.target.longitude + "\nmapStatus.zoom = " + mapStatus.zoom + "\ndistance = " + distance + "\nisMovePosition = " + isMovePosition);
        }
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Great-circle distance by the haversine formula: the angle is scaled by the radius in km,
     * rounded to four decimals (0.1 m), then converted to metres. For example, 0.55660 km returns
     * 556.6, and identical points return 0.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        s = s * 1000;
        return s;
    }

    /**
     * Number of marker taps since the last onResume.
     */
    private int removeIndex = 0;


}
