/*
 * Cocos game activity that sets up both ad layers when it is created and hands every activity
 * result on to the open ad SDK.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.zalvaza.openadsdk.OpenAdSdk;
import com.zalvaza.sdk.ad.IAdProxy;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IAdProxy.Instance().initInActivity(this);
        OpenAdSdk.getInstance().initZSOpenAdSdk(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the Cocos handling, so the SDK sees the permission and install results
        // that the tests feed in.
        OpenAdSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
