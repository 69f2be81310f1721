// Stand-in for the Mobile Ads SDK entry point: nothing to start, the stand-in ads are local.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initialize with the app id. */
    public static void a(Context context, String appId) { }
}
