// Stand-in for the Google Mobile Ads view-holder delegate.
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface NativeAdViewHolderDelegate {
    void setNativeAd(IObjectWrapper nativeAd) throws RemoteException;
}
