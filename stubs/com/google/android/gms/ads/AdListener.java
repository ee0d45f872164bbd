// Stand-in for the ad SDK's AdListener (see README: stubs/).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
