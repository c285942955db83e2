/*
 * Stand-in for the StartApp ad SDK, which no registry serves; an ad service is not rebuilt here.
 * It never serves an ad, so the app goes on as its code says when no ad comes.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener videoListener) {
    }

    public void loadAd(AdEventListener listener) {
        // This fails within the call. The real SDK answers later, after a network load.
        listener.onFailedToReceiveAd(this);
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }

    public void showAd() {
    }

    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
    }
}
