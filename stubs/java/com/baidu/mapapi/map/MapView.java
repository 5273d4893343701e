// Stand-in for the Baidu map SDK (com.baidu.mapapi, BaiduLBS 7.x), not served at a matching API: only the members
// this app calls. No tiles are drawn: the view shows the markers at their places around the map's centre (a tap
// on one reaches the map's OnMarkerClickListener) and a drag moves the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private float lastX;
    private float lastY;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    /** There is no custom map style to switch: no tiles are drawn. */
    public static void setMapCustomEnable(boolean enable) {
    }

    public BaiduMap getMap() {
        return map;
    }

    // Nothing is drawn, so there is nothing to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showOverlays() {
        removeAllViews();
        for (Overlay overlay : map.overlays) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            final Marker marker = (Marker) overlay;
            ImageView markerView = new ImageView(getContext());
            if (marker.icon != null) {
                markerView.setImageResource(marker.icon.resourceId);
            }
            markerView.setTag(marker);
            markerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.clickMarker(marker);
                }
            });
            addView(markerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Pixels per degree at a zoom level: 256-pixel tiles, the world 2^zoom tiles wide. */
    private static double scale(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MapStatus status = map.status;
        double scale = scale(status.zoom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Marker marker = (Marker) child.getTag();
            // the marker's point at the bottom centre of its icon
            child.setTranslationX((float) ((marker.position.longitude - status.target.longitude) * scale
                    + (getWidth() - child.getWidth()) / 2.0));
            // Latitude is mapped linearly here, unlike the real map's Mercator projection, so
            // markers far from the centre sit off vertically.
            child.setTranslationY((float) ((status.target.latitude - marker.position.latitude) * scale
                    + getHeight() / 2.0 - child.getHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags move the map. There is no pinch or double-tap zoom, which the real
        // MapView has.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                map.startMove(BaiduMap.REASON_GESTURE);
                return true;
            case MotionEvent.ACTION_MOVE:
                MapStatus status = map.status;
                double scale = scale(status.zoom);
                LatLng target = new LatLng(status.target.latitude + (event.getY() - lastY) / scale,
                        status.target.longitude - (event.getX() - lastX) / scale);
                lastX = event.getX();
                lastY = event.getY();
                map.moveTo(new MapStatus(target, status.zoom));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                map.finishMove();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
