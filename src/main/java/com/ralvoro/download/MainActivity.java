/*
 * Home screen that routes its five buttons to the browser, gallery, help, share and rate actions,
 * and inserts an interstitial ad on navigation once enough clicks have built up. onClick
 * increments clickCount; the three screen buttons go through btnNextActivityClick, which either
 * loads an ad and navigates when it closes or fails, or navigates at once. pendingAction records
 * which permission-gated screen was requested so onRequestPermissionsResult can open it after
 * access is granted.
 */
package com.ralvoro.download;

import Comman.Utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView searchingText, galleryText, helpText, rateUsText, shareAppText;
    /**
     * 0 means nothing pending, 1 the browser, 2 the gallery; it is set before the permission check
     * and never cleared.
     */
    private int pendingAction = 0;
    /**
     * Built during field initialisation with this activity as its context, before onCreate runs.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised before the layout is inflated, so it is ready before any
        // button exists that could trigger loadAd.
        StartAppSDK.init(MainActivity.this, getResources().getString(R.string.ad_ids), true);
        setContentView(R.layout.activity_main);
        bindViews();
    }


    private void bindViews() {
        searchingText = findViewById(R.id.txt_video_searching);
        galleryText = findViewById(R.id.txt_gallery);
        helpText = findViewById(R.id.txt_help);
        rateUsText = findViewById(R.id.txt_rate_us);
        shareAppText = findViewById(R.id.txt_share_app);

        searchingText.setOnClickListener(this);
        galleryText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        shareAppText.setOnClickListener(this);
        rateUsText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click counts, including share and rate, so the count may pass five on a button
        // that never reaches the ad check; the next screen click then shows the ad.
        clickCount = clickCount + 1;
        if (view == searchingText) {
            btnNextActivityClick(view);
        } else if (view == galleryText) {
            btnNextActivityClick(view);
        } else if (view == helpText) {
            btnNextActivityClick(view);
        } else if (view == shareAppText) {
            Utils.ShareApp(this);
        } else if (view == rateUsText) {
            Utils.RateUs(this);
        }
    }

    // A screen click from the fifth click on shows an interstitial ad before navigating
    public void btnNextActivityClick(View view) {
        // Worked case: on the fifth click the count drops back to 0 before the ad loads, so the
        // next ad needs five more clicks. Every outcome, whether the ad is hidden, not displayed,
        // or fails to load, still ends in navigateTo.
        if (clickCount >= 5) {
            clickCount = 0;
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            navigateTo(view);
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            navigateTo(view);
                        }

                        // Clicking the ad does not navigate; navigation waits for adHidden.
                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }
                    });
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    navigateTo(view);
                }
            });
        } else {
            navigateTo(view);
        }
    }

    private void navigateTo(View view) {
        if (view == searchingText) {
            pendingAction = 1;
            // When the check fails, only a toast is shown here, but pendingAction stays set so a
            // later granted permission result opens this screen.
            if (Utils.checkPermission(MainActivity.this)) {
                startActivity(new Intent(this, WebBrowserActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (view == galleryText) {
            pendingAction = 2;
            if (Utils.checkPermission(MainActivity.this)) {
                startActivity(new Intent(this, GalleryActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (view == helpText) {
            startActivity(new Intent(this, HelpsActivity.class));
        } else if (view == shareAppText) {
            Utils.ShareApp(this);
        } else if (view == rateUsText) {
            Utils.RateUs(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked and requestCode is ignored, so any granted
        // request opens whichever screen pendingAction names.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // With pendingAction still 0, a granted result opens nothing.
            if (pendingAction == 1) {
                startActivity(new Intent(this, WebBrowserActivity.class));
            } else if (pendingAction == 2) {
                startActivity(new Intent(this, GalleryActivity.class));
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
