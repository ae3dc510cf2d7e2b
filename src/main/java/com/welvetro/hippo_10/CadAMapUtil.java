package com.welvetro.hippo_10;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.DPoint;
import com.welvetro.hippo_10.entitv.FloatPoint;

import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.core.Point2d;

/**
 * Ties the drawing to the map: drawing coordinates are metres east (x) and north (y) of the geo
 * centre, and the view scale (pixels per metre) follows the map zoom, where one tile of 256 pixels
 * spans the earth's circumference at zoom 0. Computed here, since the map's projection is native.
 */
public class CadAMapUtil {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double METRES_PER_PIXEL_AT_ZOOM0 = 2 * Math.PI * EARTH_RADIUS / 256;
    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 20;

    /** The screen's dots per inch; at 160 one screen pixel is one map pixel. */
    public float DPI = 160f;
    private final AMap aMap;
    private final IViewHelper hlp;
    private LatLng geoCenter = new LatLng(0, 0);

    public CadAMapUtil(AMap aMap, IViewHelper hlp) {
        this.aMap = aMap;
        this.hlp = hlp;
    }

    public void setGeoCenter(LatLng center) {
        geoCenter = center;
    }

    private double metresPerPixel(double zoom) {
        return METRES_PER_PIXEL_AT_ZOOM0 * Math.cos(Math.toRadians(geoCenter.latitude)) / Math.pow(2, zoom) / (DPI / 160f);
    }

    /** The view scale of each map zoom level from 3 to 20. */
    public float[] getMapScales() {
        float[] scales = new float[MAX_ZOOM - MIN_ZOOM + 1];
        for (int z = MIN_ZOOM; z <= MAX_ZOOM; z++) {
            scales[z - MIN_ZOOM] = (float) (1 / metresPerPixel(z));
        }
        return scales;
    }

    /** The view scale at the map's current zoom, times the given factor. */
    public float getRealScale(float factor) {
        CameraPosition camera = aMap.getCameraPosition();
        float zoom = camera == null ? MIN_ZOOM : camera.zoom;
        return (float) (factor / metresPerPixel(zoom));
    }

    /** A latitude/longitude as drawing coordinates. */
    public DPoint getNewMapPosition(LatLng ll) {
        double lat0 = Math.toRadians(geoCenter.latitude);
        double x = Math.toRadians(ll.longitude - geoCenter.longitude) * EARTH_RADIUS * Math.cos(lat0);
        double y = Math.toRadians(ll.latitude - geoCenter.latitude) * EARTH_RADIUS;
        return new DPoint(x, y);
    }

    /** Drawing coordinates as a latitude/longitude. */
    public LatLng WorldToGeo(Point2d p) {
        double lat0 = Math.toRadians(geoCenter.latitude);
        double lat = geoCenter.latitude + Math.toDegrees(p.getY() / EARTH_RADIUS);
        double lng = geoCenter.longitude + Math.toDegrees(p.getX() / (EARTH_RADIUS * Math.cos(lat0)));
        return new LatLng(lat, lng);
    }

    /** The latitude/longitude of a point given relative to the drawing's origin (the geo centre). */
    public LatLng calc_o_p_geo(Point2d p) {
        return WorldToGeo(p);
    }

    /** The length in metres between two drawing points, to one decimal. */
    public float getLenDistance(FloatPoint a, FloatPoint b) {
        return Math.round(Math.hypot(b.getX() - a.getX(), b.getY() - a.getY()) * 10) / 10f;
    }

    /** Zooms the map to the canvas's view scale. */
    public void calcNewZoom() {
        double zoom = Math.log(hlp.getViewScale() * metresPerPixel(0)) / Math.log(2);
        aMap.moveCamera(CameraUpdateFactory.zoomTo((float) zoom));
    }

    /** Moves the map's centre to the canvas's centre. */
    public void calcNewMapPosition() {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(WorldToGeo(hlp.cmdView().xform().getCenterW())));
    }
}
