/*
 * Reads plugin state from an Application or Activity through reflection by public method name. Any
 * class exposing getPluginInfo, getPackageInfo, getHostApplication, getPluginActivity or
 * getActivityType qualifies without sharing a type. Each helper catches every failure and returns
 * a fallback instead: false, null, the given application or the given activity.
 */
package com.calbetra.agileplugin.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class AgilePluginRuntime {

    /**
     * A missing key makes get return null, and unboxing it throws NullPointerException, which is
     * caught, so the answer is false. The same happens when getPluginInfo returns a null map.
     */
    public static boolean isPluginOptStartUp(Context application) {
        boolean ret = false;
        try {
            Method getPluginInfo = application.getClass().getMethod("getPluginInfo");
            getPluginInfo.setAccessible(true);
            Map<String, Object> aPluginInfo = (Map<String, Object>) getPluginInfo.invoke(application);
            ret = (boolean) aPluginInfo.get("is_opt_startup");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null both for an absent key and for a failed lookup, so callers cannot tell the two
     * apart.
     */
    public static Object getPluginInfo(Application application, String key) {
        Object ret = null;
        try {
            Method getPluginInfo = application.getClass().getMethod("getPluginInfo");
            getPluginInfo.setAccessible(true);
            Map<String, Object> aPluginInfo = (Map<String, Object>) getPluginInfo.invoke(application);
            ret = aPluginInfo.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static PackageInfo getPackageInfo(Application application) {
        PackageInfo ret = null;
        try {
            Method getPackageInfo = application.getClass().getMethod("getPackageInfo");
            getPackageInfo.setAccessible(true);
            ret = (PackageInfo) getPackageInfo.invoke(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Falls back to the application passed in, so an application without getHostApplication is
     * treated as its own host.
     */
    public static Application getHostApplication(Application application) {
        Application ret = application;
        try {
            Method getHostApplication = application.getClass().getMethod("getHostApplication");
            getHostApplication.setAccessible(true);
            ret = (Application) getHostApplication.invoke(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only this helper logs a missing method; the two getActivityType checks stay silent.
     */
    public static Activity getPluginActivity(Activity activity) {
        Activity ret = activity;
        try {
            Method m = activity.getClass().getMethod("getPluginActivity");
            ret = (Activity)m.invoke(activity);
        } catch (Exception e) {
            Log.d("APlugin", "no getPluginActivity method: " + activity.getClass().getName());
        }
        return ret;
    }

    /**
     * Types 1 and 2 exclude each other, so an activity is at most one of plugin or proxy. Any
     * other value, a missing getActivityType method, or a null activity makes it neither.
     */
    public static boolean isPluginActivity(Activity activity) {
        boolean ret = false;
        try {
            Method m = activity.getClass().getMethod("getActivityType");
            ret = ((int)m.invoke(activity)) == 1;
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isProxyActivity(Activity activity) {
        boolean ret = false;
        try {
            Method m = activity.getClass().getMethod("getActivityType");
            ret = ((int)m.invoke(activity)) == 2;
        } catch (Exception e) {
        }
        return ret;
    }
}
