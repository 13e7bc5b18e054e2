/*
 * Stand-in for cocos2d-x's Cocos2dxActivity, the engine's activity: the engine and its GL renderer
 * are not here, so a plain view stands where the game's GL view would be.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    public static Activity me;
    private boolean enableVirtualButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        Cocos2dxHelper.activity = this;
        FrameLayout gameView = new FrameLayout(this);
        if (!enableVirtualButton) {
            gameView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setContentView(gameView);
    }

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }
}
