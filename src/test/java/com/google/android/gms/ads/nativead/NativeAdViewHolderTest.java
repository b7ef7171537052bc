/*
 * Checks that calling setNativeAd(null) on a holder built with no arguments adds nothing to the
 * static viewHolders registry.
 */
package com.google.android.gms.ads.nativead;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewHolderTest {

    @Test
    public void setNativeAdWithoutContainerRegistersNothing() {
        // The registry is static and survives between tests, so it is emptied first.
        NativeAdViewHolder.viewHolders.clear();
        new NativeAdViewHolder().setNativeAd(null);
        assertTrue(NativeAdViewHolder.viewHolders.isEmpty());
    }
}
