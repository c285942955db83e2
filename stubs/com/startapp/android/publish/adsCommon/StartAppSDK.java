/*
 * Stand-in for the StartApp ad SDK, which no registry serves; an ad service is not rebuilt here.
 * It never serves an ad, so the app goes on as its code says when no ad comes.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /** Nothing to set up: the stand-in has no service to reach. */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
