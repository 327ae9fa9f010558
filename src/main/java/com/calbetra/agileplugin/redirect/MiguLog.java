/*
 * Sends error-report log calls to Log.e under the fixed tag APlugin, with the caller's tag folded
 * into the message.
 */
package com.calbetra.agileplugin.redirect;

import android.util.Log;

/**
 * 报错日志重定向
 */
public class MiguLog {

    public static void a(String tag, String msg) {
        a(tag, msg, true);
    }

    public static void a(String tag, String msg, boolean trans) {
        // The trans flag is ignored, and the two-argument form simply passes true.
        Log.e("APlugin", tag + " : " + msg);
    }
}
