/*
 * Stand-in for the StartApp ad SDK, which no registry serves; an ad service is not rebuilt here.
 * It never serves an ad, so the app goes on as its code says when no ad comes.
 */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
