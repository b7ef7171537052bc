package com.milenor.custombox.util;

import android.content.Context;
import android.view.View;

/**
 * The layout direction, which mirrors the D-pad handling of the screens.
 */
public class DeviceUtil {

    /**
     * Read from the current configuration, so it follows the direction in effect at call time.
     */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLeftToRight(Context context) {
        return !isRtl(context);
    }
}
