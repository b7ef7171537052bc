/*
 * Checks under Robolectric that an AdView built on the test application, with no delegate set,
 * returns null from getAd.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    @Test
    public void getAdWithoutDelegateIsNull() {
        assertNull(new AdView(RuntimeEnvironment.getApplication()).getAd());
    }
}
