/*
 * Attaches a native ad to a container view: setNativeAd reads the weakly held container, records
 * this holder for it in a static map shared by all holders, then passes the ad's object wrapper to
 * the delegate.
 */
package com.google.android.gms.ads.nativead;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.AdLogger;
import com.google.android.gms.internal.NativeAdViewHolderDelegate;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class NativeAdViewHolder
{
    public static WeakHashMap<View, NativeAdViewHolder> viewHolders = new WeakHashMap<>();
    private NativeAdViewHolderDelegate delegate;
    private WeakReference<View> containerView;

    public final void setNativeAd(NativeAd nativead)
    {
        View view;
        if (containerView != null)
        {
            view = containerView.get();
        } else
        {
            view = null;
        }
        if (view == null)
        {
            AdLogger.warn("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }
        // An existing holder for the view keeps its place; a later holder for the same view is not
        // recorded.
        if (!viewHolders.containsKey(view))
        {
            viewHolders.put(view, this);
        }
        // Without a delegate the view is still registered, but the ad goes nowhere.
        if (delegate != null)
        {
            try
            {
                delegate.setNativeAd((IObjectWrapper)nativead.getObjectWrapper());
                return;
            }
            catch (RemoteException e)
            {
                AdLogger.error("Unable to call setNativeAd on delegate", e);
            }
        }
    }
}
