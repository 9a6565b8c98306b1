package com.mellanex.popstar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** A box over the game, hidden until native code asks for it. */
public class InvitedBox {
    private static Activity sActivity;
    private static View sBox;

    public static void init(Activity activity) {
        sActivity = activity;
        sBox = new FrameLayout(activity);
        sBox.setVisibility(View.GONE);
        activity.addContentView(sBox, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** 1 shows the box, 0 hides it. */
    public static void show(final int state) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sBox.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
