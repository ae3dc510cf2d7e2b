/*
 * Lets the user pick, on an AMap map, a corrected GPS position and an optional second point.
 * onCreate marks the dot passed in dot_latlng and zooms to it, adds a marker for each device point
 * in all_content, and wires the confirm button. onMapClick fills center and then target, and the
 * confirm handler reads both fields. The MapView needs the activity's lifecycle calls, which the
 * onResume, onPause and onDestroy overrides forward.
 */
package com.welvetro.hippo_10.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welvetro.hippo_10.R;

import java.util.Map;

/**
 * Picks a corrected position for the GPS dot on the map: the first map click is the dot's new
 * position, the second the other end of its line. Confirm returns them as "lat-lng" under
 * "ll_center" and "ll_target" with result code 3. The drawing's devices (all_content: uuid →
 * "type;lat1,lng1;lat2,lng2;id") are shown as markers.
 */
public class MapsActivity extends AppCompatActivity implements AMap.OnMapClickListener {
    private MapView mapView;
    private AMap aMap;
    private LatLng center;
    private LatLng target;
    private Marker targetMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        // dot_latlng is read as "lat,lng": part 0 is the latitude and part 1 the longitude, and
        // the camera zooms to level 18 on it.
        String dot = getIntent().getStringExtra("dot_latlng");
        if (dot != null) {
            LatLng ll = new LatLng(Double.parseDouble(dot.split(",")[0]), Double.parseDouble(dot.split(",")[1]));
            aMap.addMarker(new MarkerOptions().position(ll).title("GPS"));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 18));
        }
        // The JSON is parsed only when present and non-empty. Its keys (device uuids) are ignored
        // and only the values' strings are split.
        String all = getIntent().getStringExtra("all_content");
        if (all != null && !"".equals(all)) {
            Map<String, Object> devices = JSON.parseObject(all);
            for (Object gis : devices.values()) {
                String[] parts = gis.toString().split(";");
                // Part 0 is the marker title (the device type). The loop stops at the first part
                // without a comma. For example, "开关;33.3,117.3;33.301,117.301;42" gives two
                // markers titled 开关, and the trailing id 42 ends the loop.
                for (int i = 1; i < parts.length && parts[i].contains(","); i++) {
                    String[] ll = parts[i].split(",");
                    aMap.addMarker(new MarkerOptions().title(parts[0])
                            .position(new LatLng(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]))));
                }
            }
        }
        findViewById(R.id.btn_maps_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming before any map click only shows a toast and returns nothing, so a
                // result always carries ll_center.
                if (center == null) {
                    Toast.makeText(MapsActivity.this, R.string.maps_pick_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("ll_center", center.latitude + "-" + center.longitude);
                // ll_target is added only after a second click, so callers must allow for it to be
                // missing.
                if (target != null) {
                    data.putExtra("ll_target", target.latitude + "-" + target.longitude);
                }
                // Result code 3 is set whether or not a target was picked.
                setResult(3, data);
                finish();
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The first click fixes center and its marker for good. Every later click replaces target
        // and removes the previous target marker, so at most one target marker is on the map.
        if (center == null) {
            center = latLng;
            aMap.addMarker(new MarkerOptions().position(latLng));
        } else {
            target = latLng;
            if (targetMarker != null) {
                targetMarker.remove();
            }
            targetMarker = aMap.addMarker(new MarkerOptions().position(latLng));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
