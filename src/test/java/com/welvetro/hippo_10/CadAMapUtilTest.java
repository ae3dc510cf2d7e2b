/*
 * Checks CadAMapUtil's conversions between drawing metres and latitude/longitude, and its per-zoom
 * scales. Every call used here works from the geo centre and DPI alone, so no map or view helper
 * is needed.
 */
package com.welvetro.hippo_10;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.DPoint;
import com.welvetro.hippo_10.entitv.FloatPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brimeria.touchvg.core.Point2d;

@RunWith(RobolectricTestRunner.class)
public class CadAMapUtilTest {
    /**
     * Passing null for the map and the helper works because neither test calls a method that uses
     * them.
     */
    private final CadAMapUtil util = new CadAMapUtil(null, null);

    @Test
    public void drawingMetresAndLatitudeLongitudeConvertBothWays() {
        util.setGeoCenter(new LatLng(33.3, 117.3));
        // 0.001 degree of latitude is about 111 m; of longitude at 33.3 degrees about 93 m.
        DPoint p = util.getNewMapPosition(new LatLng(33.301, 117.301));
        assertEquals(111.3, p.y, 0.1);
        assertEquals(93.0, p.x, 0.1);
        LatLng back = util.WorldToGeo(new Point2d((float) p.x, (float) p.y));
        assertEquals(33.301, back.latitude, 1e-6);
        assertEquals(117.301, back.longitude, 1e-6);
        // The hypotenuse of about 93.04 m and 111.32 m is about 145.08 m, which getLenDistance
        // rounds to 145.1.
        assertEquals(145.1f, util.getLenDistance(new FloatPoint(0, 0), new FloatPoint((float) p.x, (float) p.y)), 0.1f);
    }

    @Test
    public void eachZoomLevelDoublesTheViewScale() {
        util.setGeoCenter(new LatLng(0, 0));
        float[] scales = util.getMapScales();
        assertEquals(18, scales.length);
        // At zoom 3 one 256-pixel tile spans an eighth of the equator.
        assertEquals(256 * 8 / 40075016.7, scales[0], 1e-9);
        for (int i = 1; i < scales.length; i++) {
            // Each zoom step halves the metres per pixel, so neighbouring scales differ by a
            // factor of 2.
            assertEquals(2.0, scales[i] / scales[i - 1], 1e-5);
        }
        // Doubling DPI from 160 to 320 halves the metres per pixel through the DPI/160 divisor, so
        // the zoom-3 scale doubles.
        util.DPI = 320;
        assertEquals(2 * scales[0], util.getMapScales()[0], 1e-9);
    }
}
