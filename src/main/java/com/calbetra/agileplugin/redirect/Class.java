/*
 * Class-name helpers that, in plugin mode with the plugin start-up option on, strip one trailing
 * underscore from the names of Activity, Service, BroadcastReceiver and ContentProvider classes,
 * so such a class reports the name without it. The assignability check is loosened in plugin mode
 * for Activity types.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

/**
 * class重定向方法实现
 */
public class Class {

    public static String getName(java.lang.Class clazz) {
        if (Redirect.isPluginMode() && Redirect.isPluginOptStartUp()) {
            String name = clazz.getName();
            // Example: a Service class named com.a.Sync_ returns com.a.Sync. A class named Util_
            // that is none of the four component types keeps its underscore.
            if (name.endsWith("_") && asSubComponent(clazz)) {
                return name.substring(0, name.length()-1);
            }
        }
        return clazz.getName();
    }

    public static String getSimpleName(java.lang.Class clazz) {
        String name = clazz.getSimpleName();
        // Same rule applied to the simple name, for example Main_ becomes Main for an Activity
        // subclass.
        if (Redirect.isPluginMode() && Redirect.isPluginOptStartUp() && name.endsWith("_") && asSubComponent(clazz)) {
            return name.substring(0, name.length()-1);
        }
        return name;
    }

    public static boolean isAssignableFrom(java.lang.Class<?> extendCls, java.lang.Class<?> cls) {
        //在插件模式下，对Activity及其子类调用该方法时需要单独处理
        return (Redirect.isPluginMode() && android.app.Activity.class.isAssignableFrom(extendCls)) || extendCls.isAssignableFrom(cls);
    }

    private static boolean asSubComponent(java.lang.Class<?> clazz) {
        // True when clazz is, or extends, any of the four Android component types.
        return android.app.Activity.class.isAssignableFrom(clazz) || Service.class.isAssignableFrom(clazz)
                || BroadcastReceiver.class.isAssignableFrom(clazz) || ContentProvider.class.isAssignableFrom(clazz);
    }

}
