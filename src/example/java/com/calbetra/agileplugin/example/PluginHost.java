package com.calbetra.agileplugin.example;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.calbetra.agileplugin.component.AgilePluginApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Host stand-in: does what the host application that loads a plugin does to this runtime, and no
 * more. The real host is another program and is not here.
 */
public class PluginHost {

    static AgilePluginApplication sPluginApplication = null;

    /**
     * Creates the plugin's application, puts it into plugin mode in the order a host does, and
     * attaches its base context, which runs Redirect.init.
     */
    public static AgilePluginApplication load(Application host, PackageInfo packageInfo,
                                              Map<String, Object> pluginInfo) {
        AgilePluginApplication application = new AgilePluginApplication();
        application.setPackageInfo(packageInfo);
        application.setPluginInfo(pluginInfo);
        application.setHostApplication(host);
        attachBaseContext(application, host.getBaseContext());
        sPluginApplication = application;
        return application;
    }

    public static PackageInfo packageInfo(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    static void attachBaseContext(ContextWrapper wrapper, Context base) {
        try {
            Method method = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            method.setAccessible(true);
            method.invoke(wrapper, base);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void setField(Object object, java.lang.Class<?> clazz, String name, Object value) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
