/*
 * String constants for the ad unit identifiers and the channel, each value equal to its constant's
 * name, so every lookup uses the same key spelling.
 */
package org.cocos2dx.javascript;

public class AppMetaData {

    public final static String AD_APPID = "AD_APPID";
    public final static String AD_VIDEOID = "AD_VIDEOID";
    public final static String AD_INTERSTITIAL = "AD_INTERSTITIAL";
    public final static String AD_BANNERID = "AD_BANNERID";
    public final static String AD_FULLSCREENID = "AD_FULLSCREENID";
    
    public final static String ZS_CHANNEL = "ZS_CHANNEL";
}
