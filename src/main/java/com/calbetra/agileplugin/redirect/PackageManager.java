package com.calbetra.agileplugin.redirect;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * 拦截PackageManager相关方法，插件模式下返回插件自身的包信息
 */
public class PackageManager {
	public static PackageInfo getPackageInfo(
			android.content.pm.PackageManager pm, String packageName, int flags)
			throws android.content.pm.PackageManager.NameNotFoundException {
		if (Redirect.isPluginMode()) {
			PackageInfo packageInfo = Redirect.getPackageInfo();
			// A name equal to either the application's package name or the PackageInfo's package
			// name counts as the plugin. For such a name, flags are not consulted, so the caller
			// gets the same cached PackageInfo whatever flags it passes.
			if (packageInfo.applicationInfo.packageName.equals(packageName)
					|| packageInfo.packageName.equals(packageName)) {
				return packageInfo;
			}
		}
		// Outside plugin mode, or for any other package, the real lookup runs and may throw
		// NameNotFoundException as usual.
		return pm.getPackageInfo(packageName, flags);
	}

	public static ApplicationInfo getApplicationInfo(
			android.content.pm.PackageManager pm, String packageName, int flags)
			throws android.content.pm.PackageManager.NameNotFoundException {
		if (Redirect.isPluginMode()) {
			PackageInfo packageInfo = Redirect.getPackageInfo();
			if (packageInfo.applicationInfo.packageName.equals(packageName)
					|| packageInfo.packageName.equals(packageName)) {
				// The same two-name match as getPackageInfo, returning only the application part
				// of the cached PackageInfo.
				return packageInfo.applicationInfo;
			}
		}
		return pm.getApplicationInfo(packageName, flags);
	}

	public static ActivityInfo getActivityInfo(
			android.content.pm.PackageManager pm, ComponentName component,
			int flags) throws android.content.pm.PackageManager.NameNotFoundException {
		if (Redirect.isPluginMode()) {
			PackageInfo packageInfo = Redirect.getPackageInfo();
			ActivityInfo[] activityInfos = packageInfo.activities != null ? packageInfo.activities : new ActivityInfo[0];
			// Package and class name must both match; the first match wins, otherwise (also when the
			// plugin has no activities) the real PackageManager answers.
			for (ActivityInfo info : activityInfos) {
				if (info.packageName.equals(component.getPackageName())
						&& info.name.equals(component.getClassName())) {
					return info;
				}
			}
		}
		return pm.getActivityInfo(component, flags);
	}
}
