/*
 * Sets the window so its content can be laid out into the display cutout area on Android 9 (API
 * 28) and later. On earlier versions the call does nothing.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class DeviceHelper {
    /** Lets the window extend under a display cutout, as SplashActivity does. */
    public static void ExtendCutoutScreen(Activity activity) {
        // Below API 28 the layoutInDisplayCutoutMode field does not exist, so older devices keep
        // their default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            // These layout flags let the content be laid out under the system bars, which is where
            // the cutout sits. The bars themselves are not hidden.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
