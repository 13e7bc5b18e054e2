/*
 * Stand-in for cocos2d-x's Cocos2dxHelper: only the running activity that the engine keeps.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }
}
