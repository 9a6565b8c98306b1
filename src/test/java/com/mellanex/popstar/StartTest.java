/*
 * Checks start-up under Robolectric: AppStart.launch returns the activity held in
 * popStarA.context, whose first message to native code is sendMessage 600, with 828 later. The
 * splash activity's layout is searched by resource name through Utils.getResByID, with splash_bg
 * an ImageView and splash_Container present.
 */
package com.mellanex.popstar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galrovel.iap.GameDriver;
import com.mellanex.popstar.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheGameWhichGreetsTheNativeGame() {
        popStarA game = AppStart.launch();
        assertTrue(game == popStarA.context);
        String received = GameDriver.received();
        // startsWith makes 600 the very first line heard; 828 may come anywhere after.
        assertTrue(received, received.startsWith("sendMessage 600\n"));
        assertTrue(received, received.contains("sendMessage 828\n"));
    }

    @Test
    public void splashLayoutResolvesByName() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View background = splash.findViewById(Utils.getResByID(splash, "splash_bg", "id"));
        assertTrue(background instanceof ImageView);
        assertNotNull(splash.findViewById(Utils.getResByID(splash, "splash_Container", "id")));
    }
}
