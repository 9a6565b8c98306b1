// Stand-in for the Cocos2d-x engine's activity: an Activity whose content is a plain view standing
// for the game surface.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Cocos2d-x, no GL surface is built.
        setContentView(new FrameLayout(this));
    }
}
