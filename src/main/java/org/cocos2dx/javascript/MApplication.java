/*
 * Application subclass whose onCreate runs the parent setup first, then ad proxy setup, then
 * Tencent analytics.
 */
package org.cocos2dx.javascript;

import com.zalvaza.sdk.ad.TTAdProxy;
import com.zalvaza.sdk.analysis.TencentAnalysis;

import work.zs.mid.sdk.proxy.ZSApplication;

public class MApplication extends ZSApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        new TTAdProxy().initInApplication(this);

        // Constructing this also makes it IGameAnalysis.Instance().
        new TencentAnalysis().initInApplication(this);
    }
}
