/*
 * Stand-in for the analytics SDK's settings.
 */
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
        // this stand-in has no debug output to switch
    }
}
