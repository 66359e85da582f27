/*
 * Tencent statistics backend: it turns off SDK debug output, then registers activity lifecycle
 * callbacks on the application.
 */
package com.zalvaza.sdk.analysis;

import android.app.Application;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class TencentAnalysis extends IGameAnalysis {

    @Override
    public void initInApplication(Application application) {
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(application);
    }
}
