/*
 * Stand-in for the StartApp ad SDK, which no registry serves; an ad service is not rebuilt here.
 * It never serves an ad, so the app goes on as its code says when no ad comes.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {

    /** Why no ad came: the stand-in never has one. */
    public String getErrorMessage() {
        return "No ad is served";
    }
}
