package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvaza.openadsdk.OpenAdSdk;
import com.zalvaza.openadsdk.download.ZSDownloadSDK;
import com.zalvaza.openadsdk.util.ZSSharedPreferences;
import com.zalvaza.sdk.ad.TTAdProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as it starts from its manifest; the singletons and caches kept in statics are cleared
 * after each test, so every test starts the program afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected static AppActivity launch() {
        // setup() runs the activity through create, start and resume. idle() then delivers the ad
        // loads posted meanwhile.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // This runs everything posted to the main looper, including ad answers and sent
        // broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's JavaScript got through the bridge, in order. */
    protected static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Bridge calls are read back from this log tag only, and in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The container that the ad proxy adds to the activity's content. */
    protected static FrameLayout bannerContainer(AppActivity activity) {
        // This assumes the ad proxy's container is the first child of the content view.
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void clearSingletons() throws IllegalAccessException {
        // FileProvider is included because its statics would otherwise carry state from one test
        // into the next.
        for (Class<?> type : new Class<?>[]{TTAdProxy.class, OpenAdSdk.class, ZSDownloadSDK.class, ZSSharedPreferences.class, FileProvider.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final statics are left alone, so any state they hold lasts across tests.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    // Maps are emptied in place, so the field keeps its object.
                    if (Map.class.isAssignableFrom(field.getType())) {
                        ((Map<?, ?>) field.get(null)).clear();
                    } else {
                        // Boolean fields go back to false. A field of any other primitive type
                        // would make set(null) throw IllegalArgumentException.
                        field.set(null, field.getType() == boolean.class ? (Object) false : null);
                    }
                }
            }
        }
    }
}
