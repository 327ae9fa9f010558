/*
 * Wraps ActivityManager.getRunningAppProcesses so that, when both plugin mode and dynamic proxying
 * are on, each returned process name is first passed through Redirect.reviseProcessName.
 */
package com.calbetra.agileplugin.redirect;

import android.app.ActivityManager.RunningAppProcessInfo;

import java.util.List;

/**
 * ActivityManager重定向方法实现
 */
public class ActivityManager {

    public static List<RunningAppProcessInfo> getRunningAppProcesses(android.app.ActivityManager activityManager) {
        // The revision needs both flags; if either is off, the platform list is returned
        // untouched.
        if (!Redirect.isPluginMode() || !Redirect.isDynamicProxyEnable()) {
            return activityManager.getRunningAppProcesses();
        }
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (RunningAppProcessInfo info: appProcesses) {
                // The process entries are changed in place, so the caller sees the revised names
                // in the same list objects.
                info.processName = Redirect.reviseProcessName(info.processName);
            }
        }
        return appProcesses;
    }

}
