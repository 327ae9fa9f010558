/*
 * Static replacements for several android.app.Activity calls that choose between two paths based
 * on Redirect.isPluginMode(). In plugin mode they call an underscore-prefixed method on the
 * activity through Redirect.invokeMethod, passing an argument array and a parallel parameter-type
 * array. Outside plugin mode they call the normal Activity method directly.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

/**
 * Activity重定向方法实现
 */
public class Activity {

    /**
     * In plugin mode the activity argument is not consulted; the application comes from Redirect
     * instead.
     */
    public static Application getApplication(android.app.Activity activity) {
        return Redirect.isPluginMode() ? Redirect.getApplication() : activity.getApplication();
    }

    public static void requestWindowFeature(android.app.Activity activity, int featureId) {
        if (Redirect.isPluginMode()) {
            // The Object array carries the boxed featureId, and the Class array declares it as
            // primitive int, so the lookup matches an int parameter.
            Redirect.invokeMethod(activity, "_requestWindowFeature", new Object[]{featureId}, new java.lang.Class[]{int.class});
        } else {
            activity.requestWindowFeature(featureId);
        }
    }

    public static void setResult(android.app.Activity activity, int resultCode) {
        if (Redirect.isPluginMode()) {
            Redirect.invokeMethod(activity, "_setResult", new Object[]{resultCode}, new java.lang.Class[]{int.class});
        } else {
            activity.setResult(resultCode);
        }
    }

    public static void setResult(android.app.Activity activity, int resultCode, Intent data) {
        if (Redirect.isPluginMode()) {
            // The argument array and the type array must stay the same length and order:
            // resultCode with int.class, then data with Intent.class.
            Redirect.invokeMethod(activity, "_setResult", new Object[]{resultCode, data}, new java.lang.Class[]{int.class, Intent.class});
        } else {
            activity.setResult(resultCode, data);
        }
    }

    public static void requestPermissions(android.app.Activity activity, String[] permissions, int requestCode) {
        if (Redirect.isPluginMode()) {
            Redirect.invokeMethod(activity, "_requestPermissions", new Object[]{permissions, requestCode}, new java.lang.Class[]{String[].class, int.class});
        } else {
            // Outside plugin mode on API levels below M this does nothing, because
            // Activity.requestPermissions does not exist there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) activity.requestPermissions(permissions, requestCode);
        }
    }

}
