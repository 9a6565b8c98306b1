/*
 * A 240x160 dp view centred over the activity's content, added once by init and then shown or
 * hidden by show from any thread. The activity and the view are kept in static fields, so init
 * must run before show; otherwise show throws NullPointerException.
 */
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
        sBox.setBackgroundResource(R.drawable.invited_box); // placeholder art: one solid shape
        sBox.setVisibility(View.GONE);
        // addContentView lays the box over the existing content, so when visible it sits above the
        // game.
        activity.addContentView(sBox, new FrameLayout.LayoutParams(
                popStarA.dip2px(240), popStarA.dip2px(160), Gravity.CENTER));
    }

    /** 1 shows the box, 0 hides it. */
    public static void show(final int state) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any state other than 1 hides the box.
                sBox.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
