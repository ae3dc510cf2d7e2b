package com.welvetro.hippo_10;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** The map's camera is native and does not move here: the tests see the moves the app asks for. */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {
    static LatLng lastCentre;
    static Float lastZoom;

    @Implementation
    protected static CameraUpdate changeLatLng(LatLng centre) {
        lastCentre = centre;
        return reflector(Real.class).changeLatLng(centre);
    }

    @Implementation
    protected static CameraUpdate zoomTo(float zoom) {
        lastZoom = zoom;
        return reflector(Real.class).zoomTo(zoom);
    }

    @ForType(CameraUpdateFactory.class)
    interface Real {
        @Static
        @Direct
        CameraUpdate changeLatLng(LatLng centre);

        @Static
        @Direct
        CameraUpdate zoomTo(float zoom);
    }
}
