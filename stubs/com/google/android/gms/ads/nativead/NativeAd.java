// Stand-in for the Google Mobile Ads native ad: only the wrapper the view holder hands on.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    protected abstract Object getObjectWrapper();
}
