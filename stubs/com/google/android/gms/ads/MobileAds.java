// Stand-in for Google Mobile Ads (an ad service): initialising it does nothing, and no ad is served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
