/*
 * Sends plugin log calls to android.util.Log under the fixed tag APlugin, with the caller's tag
 * folded into a prefixed message.
 */
package com.calbetra.agileplugin.redirect;

import android.util.Log;

/**
 * log类重定向
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        // The message becomes "TYGAME: " + tag + " : " + msg, so filtering on the caller's tag
        // alone no longer works.
        Log.i("APlugin", "TYGAME: " + tag + " : " + msg);
    }

    public static void i(String tag, String msg, boolean cross) {
        // The cross flag is ignored; output is the same as the two-argument form.
        Log.i("APlugin", "TYGAME: " + tag + " : " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e("APlugin", "TYGAME: " + tag + " : " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d("APlugin", "TYGAME: " + tag + " : " + msg);
    }

}
