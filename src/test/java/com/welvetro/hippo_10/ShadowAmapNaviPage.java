package com.welvetro.hippo_10;

import android.content.Context;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.INaviInfoCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AMap's route page belongs to the AMap host and its navigation core is native, which does not
 * run here: the tests see the route the app asks for.
 */
@Implements(AmapNaviPage.class)
public class ShadowAmapNaviPage {
    static AmapNaviParams lastRoute;

    @Implementation
    protected void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastRoute = params;
    }
}
