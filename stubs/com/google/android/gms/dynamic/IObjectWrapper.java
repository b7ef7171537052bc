// Stand-in for the Play services object wrapper: a marker type.
package com.google.android.gms.dynamic;

public interface IObjectWrapper {
}
