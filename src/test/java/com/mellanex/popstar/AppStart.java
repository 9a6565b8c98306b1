/*
 * Runs the app under Robolectric starting from the launcher intent. It builds the launcher
 * activity and runs the main looper for two seconds so that activity can start the next one. It
 * then builds popStarA from that intent and idles another second. The test prints what GameDriver
 * recorded and walks the window's view tree, plus the latest dialog's if one is showing, printing
 * each view's class, text and visibility indented by depth. It asserts nothing.
 */
package com.mellanex.popstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrovel.iap.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app as a user starts it (the manifest's launcher, then popStarA) and prints
 * what the native game stand-in received and what is on screen. Run it with the README's start
 * command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Starts the launcher activity and follows it to popStarA, as Android would. */
    static popStarA launch() {
        // Cleared first, so received() reports only what this launch sent.
        GameDriver.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Only an activity the launcher starts within these two seconds of looper time is
        // followed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        popStarA game = Robolectric.buildActivity(popStarA.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return game;
    }

    @Test
    public void start() {
        popStarA game = launch();
        System.out.println("Started: " + game.getClass().getSimpleName());
        System.out.println("The native game received:\n" + GameDriver.received());
        System.out.println("On screen:");
        print(game.getWindow().getDecorView(), "  ");
        // A dialog has its own window, so it is not under the activity's decor view and is printed
        // separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        // Buttons and edit texts are TextView subclasses, so their text is printed in quotes too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // The view's own visibility is checked: a visible child of a hidden parent prints without
        // the hidden mark.
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + text + hidden);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
