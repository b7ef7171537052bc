/*
 * Ad view whose constructor rejects a null context after the superclass is built, and whose getAd
 * returns its delegate's controller, or null without a delegate.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

public final class AdView extends BaseAdView
{
    public AdView(Context context)
    {
        super(context, 0);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final AdController getAd()
    {
        if (delegate != null)
        {
            return delegate.getController();
        } else
        {
            return null;
        }
    }
}
