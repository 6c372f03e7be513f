package com.ralmelio.iliad.newstandard.actitvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.MapEntity;

/**
 * Picks a point on the map: a tap places the marker, and the point is its position on the map
 * view, returned as "coordX"/"coordY" (the extras of the same names give the point chosen before,
 * -1 for none). "url" names the map; when the map settings loaded at start hold one of that code,
 * the map opens on its centre and zoom.
 */
public class MapActivity extends InitActivity {

    private int mCoordX, mCoordY;
    private ImageView mMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.map_pick_activity, getString(R.string.please_selected_location), false, false, null);
        setProgressBarGone();
        // -1 means no point. Both coordinates must be set before the point is accepted.
        mCoordX = getIntent().getIntExtra("coordX", -1);
        mCoordY = getIntent().getIntExtra("coordY", -1);
        mMarker = (ImageView) findViewById(R.id.map_marker);
        MapView mapView = (MapView) findViewById(R.id.map_view);
        mapView.showZoomControls(false);
        BaiduMap map = mapView.getMap();
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Without matching map settings the map keeps its default centre and zoom.
        centreOn(map, getIntent().getStringExtra("url"));
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift sets the point, in view pixels truncated to int, not as a
                // geographic position.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCoordX = (int) event.getX();
                    mCoordY = (int) event.getY();
                    showMarker();
                }
                return true;
            }
        });
        // Posted so the marker has been measured. Before layout its width and height are 0, which
        // would misplace a point passed in through the extras.
        mMarker.post(new Runnable() {
            @Override
            public void run() {
                showMarker();
            }
        });
        setOtionName(R.string.leaf_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is refused until a point exists.
                if (mCoordX == -1 || mCoordY == -1) {
                    showToast(R.string.please_selected_location);
                    return;
                }
                Intent data = new Intent();
                data.putExtra("coordX", mCoordX);
                data.putExtra("coordY", mCoordY);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void centreOn(BaiduMap map, String mapCode) {
        MapEntity mapEntity = mApp.getMapEntity();
        if (mapCode == null || mapEntity == null || mapEntity.getMapSettings() == null) {
            return;
        }
        for (MapEntity.MapSettingsBean setting : mapEntity.getMapSettings()) {
            String centre = setting.getCenterPoint();
            if (mapCode.equals(setting.getMapCode()) && centre != null && centre.contains(",")) {
                // The centre is written "longitude,latitude".
                String[] parts = centre.split(",");
                map.setMapStatus(MapStatusUpdateFactory.newLatLng(
                        new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]))));
                // A zoom of 0 or less keeps the map's default zoom. Only the first setting with a
                // matching code is used.
                if (setting.getInitialZoom() > 0) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(setting.getInitialZoom()));
                }
                return;
            }
        }
    }

    /**
     * Puts the marker's tip on the chosen point, or hides it when there is none.
     */
    private void showMarker() {
        if (mCoordX == -1 || mCoordY == -1) {
            mMarker.setVisibility(View.INVISIBLE);
            return;
        }
        // Example: a 40×60 marker for the point (200, 300) goes to x 180, y 240, so its bottom
        // centre sits on the point.
        mMarker.setX(mCoordX - mMarker.getWidth() / 2f);
        mMarker.setY(mCoordY - mMarker.getHeight());
        mMarker.setVisibility(View.VISIBLE);
    }
}
