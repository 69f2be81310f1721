// Stand-in for the Mobile Ads SDK's InterstitialAd: loading makes it ready at once; showing it
// uses it up and reports it closed on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null && adUnitId.length() > 0;
        if (!loaded && listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /** Is loaded. */
    public boolean b() { return loaded; }

    /** Show. */
    public void c() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a();
            }
        });
    }
}
