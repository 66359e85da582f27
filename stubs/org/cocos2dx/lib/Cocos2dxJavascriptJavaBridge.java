/*
 * Stand-in for the Cocos2d-x engine's Java to JavaScript bridge: with no JS engine here, each
 * script the game would evaluate is written to the log instead.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
