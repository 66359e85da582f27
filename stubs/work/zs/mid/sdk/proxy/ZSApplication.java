/*
 * Replacement for the middleware's base Application, which is not available: a plain
 * Application for MApplication to extend.
 */
package work.zs.mid.sdk.proxy;

import android.app.Application;

public class ZSApplication extends Application {
}
