// Stand-in for Google Mobile Ads (an ad service): the listener of an ad, which this stand-in never loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
