/*
 * Analytics backend base, set up from the Application.
 */
package com.zalvaza.sdk.analysis;

import android.app.Application;

public abstract class IGameAnalysis {

    private static IGameAnalysis sIntance;

    public static IGameAnalysis Instance() {
        return sIntance;
    }

    /**
     * Each construction overwrites the shared instance, so before any construction Instance()
     * returns null.
     */
    public IGameAnalysis() {
        sIntance = this;
    }

    public abstract void initInApplication(Application application);
}
