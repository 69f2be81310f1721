/*
 * Wraps one interstitial ad for a single activity. loadAd must run before showAd. It creates the
 * interstitial, builds an AdRequest from a fixed id string plus each entry of devices, starts
 * loading, and installs a listener that logs failure codes. That listener's a() callback reloads
 * the same request and tells the current AdListener onAdClosed. showAd runs on the UI thread: it
 * stores the listener, then either calls interstitial.c() or reports onAdNotReady and reloads. An
 * empty adUnitId makes both methods do nothing. pause, resume and destroy forward to bannerView
 * when it is non-null.
 */
package com.garvenor.helpers;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {

    String adUnitId;
    Activity activity;
    private InterstitialAd interstitial;
    private AdView bannerView;
    /**
     * Set by each showAd call and read by the a() callback, so only the most recent caller is
     * notified.
     */
    public AdListener listener;
    boolean loaded;
    /**
     * Kept so that every reload reuses the request built in loadAd.
     */
    AdRequest adRequest;

    public AdHelper(Activity act, String AdUnitID, String ad_location) {

        activity = act;

        adUnitId = AdUnitID;

    }

    public void pause() {

        if (bannerView != null) bannerView.b();

    }

    public void resume() {

        if (bannerView != null) bannerView.c();

    }

    /**
     * devices must be non-null; an empty array adds only the fixed id.
     */
    public void loadAd(String devices[]) {

        if (adUnitId.length() > 0) {

            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(adUnitId);
            // Create ad request.

            AdRequest.Builder builder;
            builder= new AdRequest.Builder();
            builder.b("B3EEABB8EE11C2BE770B684D95219ECB");
            for(int i=0;i<devices.length;i++) builder.b(devices[i]);
             adRequest = builder.build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Codes other than these four log nothing.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_NO_FILL:
                            Log.e("ADMOB AD FAILED", "Error CODE:" + errorCode + ". The ad request was successful, but no ad was returned due to lack of ad inventory.");
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            Log.e("ADMOB AD FAILED", "Error CODE:" + errorCode + ". The ad request was unsuccessful due to network connectivity.");
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            Log.e("ADMOB AD FAILED", "Error CODE:" + errorCode + ". The ad request was invalid; for instance, the ad unit ID was incorrect.");
                            break;
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            Log.e("ADMOB AD FAILED", "Error CODE:" + errorCode + ". Something happened internally; for instance, an invalid response was received from the ad server.");
                            break;
                    }
                }

                // Reloads with the stored request, clears loaded, then notifies the listener from
                // the latest showAd call.
                @Override
                public void a() {
                    interstitial.loadAd(adRequest);
                    loaded=false;
                    if(listener!=null) listener.onAdClosed();
                }
            });

        }

    }

    public void showAd(final AdListener theListener) {

        if (adUnitId.length() > 0) {

            // Posting to the UI thread lets showAd be called from any thread. interstitial must
            // already exist from loadAd.
            activity.runOnUiThread(new Runnable() {

                public void run() {

                    listener = theListener;
                    if (interstitial.b()) {
                        interstitial.c();
                    } else {
                        // The caller is told before the reload starts, so it can carry on without
                        // waiting for the ad.
                        if(listener!=null) listener.onAdNotReady();
                        loaded=false;
                        interstitial.loadAd(adRequest);

                    }

                }

            });

        }

    }

    public void destroy() {

        if (bannerView != null) bannerView.a();

    }

    public interface AdListener {

        void onAdNotReady();

        void onAdClosed();

    }

}
