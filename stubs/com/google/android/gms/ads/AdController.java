// Stand-in for the Google Mobile Ads controller type: no members are called.
package com.google.android.gms.ads;

public interface AdController {
}
