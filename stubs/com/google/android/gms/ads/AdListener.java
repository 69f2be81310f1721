// Stand-in for the Mobile Ads SDK's AdListener (only what this app calls).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) { }

    /** The ad was closed. */
    public void a() { }
}
