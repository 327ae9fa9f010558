/*
 * Holds the process-wide plugin state that the other redirect classes read. init captures the
 * plugin Application and its Resources, then fetches a plugin-info map and a PackageInfo by
 * reflectively calling getPluginInfo and getPackageInfo on that application, and only then turns
 * plugin mode on. Until init runs, isPluginMode is false and the redirect classes fall back to the
 * normal platform calls. Flags in the map select behaviour such as building the dynamic process
 * mapping. The invoke helpers wrap reflective calls, log failures and return null instead of
 * throwing.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.component.AgilePluginRuntime;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件内部反射调用入口类.
 */
public class Redirect {
	private static boolean sInPluginMode = false;
	private static Application sApplication = null;
	private static Resources sResources = null;
	/**
	 * Raw map keyed by string names. Its values are read with casts to Boolean, String or
	 * Object[], depending on the key.
	 */
	private static Map sPluginInfo = null;
	private static PackageInfo sPackageInfo = null;
	private static boolean sHasInit = false;

	/**
	 * Maps a dynamic process name from the plugin info to a process name declared by the plugin's
	 * components. It is built only when dynamic proxy is enabled and stays null otherwise.
	 */
	private static Map<String, String> sProcessMapping = null;

	static boolean isPluginMode() {
		return sInPluginMode;
	}

	/**
	 * Synchronized and guarded by sHasInit, so only the first call takes effect, and later calls
	 * with another Application are ignored. Each reflective lookup fails on its own: a missing
	 * method leaves its field null, but init still finishes and enters plugin mode.
	 */
	public synchronized static void init(Application application) {
		if (!sHasInit) {
			sApplication = application;
			sResources = sApplication.getResources();
			try {
				Method getPluginInfoMethod = application.getClass()
						.getMethod("getPluginInfo");
				sPluginInfo = (Map) getPluginInfoMethod.invoke(sApplication);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Method getPackageInfoMethod = application.getClass()
						.getMethod("getPackageInfo");
				sPackageInfo = (PackageInfo) getPackageInfoMethod
						.invoke(sApplication);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// parseProcessMapping reads both sPluginInfo and sPackageInfo, so it must run after
			// both reflective lookups.
			if (isDynamicProxyEnable()) {
				// 解析动态代理进程生成名字映射配置
				parseProcessMapping();
			}
			sHasInit = true;
			sInPluginMode = true;
		}
	}

	static Application getApplication() {
		return sApplication;
	}

	static Application getHostApplication() {
		return AgilePluginRuntime.getHostApplication(sApplication);
	}

	/**
	 * 获取插件Context实例；
	 */
	static Context getContext() {
		return sApplication;
	}

	static Resources getResources() {
		return sResources;
	}

	static PackageInfo getPackageInfo() {
		return sPackageInfo;
	}

	/**
	 * If the map or the key is absent, the result is false. A present value is cast to Boolean, so
	 * any other type throws ClassCastException. The flag getters below follow the same pattern.
	 */
	static boolean isPluginOptStartUp() {
		if (sPluginInfo != null) {
			Object isPluginOptStartUp = sPluginInfo
					.get("is_opt_startup");
			if (isPluginOptStartUp != null) {
				return (Boolean) isPluginOptStartUp;
			}
		}
		return false;
	}

	static boolean isThirdPlugin() {
		if (sPluginInfo != null) {
			Object isThirdPlugin = sPluginInfo
					.get("is_third_plugin");
			if (isThirdPlugin != null) {
				return (Boolean) isThirdPlugin;
			}
		}
		return false;
	}

	/**
	 * 动态代理已开启
	 * @return true 已开启，否则为false
	 */
	public static boolean isDynamicProxyEnable() {
		if (sPluginInfo != null) {
			Object enable = sPluginInfo.get("dynamic_proxy_enable");
			if (enable != null) {
				return (Boolean) enable;
			}
		}
		return false;
	}
	
	private static Object getAgilePluginBridge() {
		return sPluginInfo == null ? null : sPluginInfo.get("agile_plugin_bridge");
	}

	/**
	 * 获取插件名
	 */
	static String getPluginName() {
		// Returns an empty string rather than null when there is no map or no name entry.
		if (sPluginInfo == null) {
			return "";
		}
		Object name = sPluginInfo.get("agile_plugin_name");
		return name == null ? "" : (String) name;
	}
	
	static Object getPluginInfo(String key){
		return sPluginInfo.get(key);
	}
	
	/**
	 * Returns the mapped target if the name is a key, otherwise the input unchanged. For example,
	 * with mapping {p0 -> com.a:x}, "p0" becomes "com.a:x" and "p9" stays "p9".
	 */
	static String reviseProcessName(String processName){
		if (sProcessMapping.containsKey(processName)) {
			Log.e("APlugin", "revise process: " + processName + ", to: " + sProcessMapping.get(processName));
			return sProcessMapping.get(processName);
		}
		return processName;
	}
	
	/**
	 * Collects distinct, non-empty process names declared by activities, services, providers and
	 * receivers. Names equal to the package name, which is the default process, are skipped. The
	 * list is sorted and then paired by index with the host's dynamic process names.
	 */
	private static void parseProcessMapping() {
		Log.e("APlugin", "parse process mapping process..");
		sProcessMapping = new HashMap<String, String>();
		try {
			List<String> processList = new ArrayList<String>();
			
			if(sPackageInfo.activities != null){
				for (ActivityInfo info : sPackageInfo.activities) {
					if (TextUtils.isEmpty(info.processName)) {
						continue;
					}
					if (info.processName.equals(info.packageName)) {
						continue;
					}
					if (!processList.contains(info.processName)) {
						processList.add(info.processName);
					}
				}
			}
			
			if(sPackageInfo.services != null){
				for (ServiceInfo info : sPackageInfo.services) {
					if (TextUtils.isEmpty(info.processName)) {
						continue;
					}
					if (info.processName.equals(info.packageName)) {
						continue;
					}
					if (!processList.contains(info.processName)) {
						processList.add(info.processName);
					}
				}
			}
			
			if(sPackageInfo.providers != null){
				for (ProviderInfo info : sPackageInfo.providers) {
					if (TextUtils.isEmpty(info.processName)) {
						continue;
					}
					if (info.processName.equals(info.packageName)) {
						continue;
					}
					if (!processList.contains(info.processName)) {
						processList.add(info.processName);
					}
				}
			}
			
			if(sPackageInfo.receivers != null){
				for (ActivityInfo info : sPackageInfo.receivers) {
					if (TextUtils.isEmpty(info.processName)) {
						continue;
					}
					if (info.processName.equals(info.packageName)) {
						continue;
					}
					if (!processList.contains(info.processName)) {
						processList.add(info.processName);
					}
				}
			}
			
			// Sorting makes the index pairing independent of the order in which components are
			// declared.
			Collections.sort(processList);
			
			// For a third plugin, the package's own process is inserted at index 0 after sorting,
			// so the first dynamic process maps to it.
			if(isThirdPlugin()){
				processList.add(0, sPackageInfo.packageName);
			}
			
			Object[] processes = (Object[])sPluginInfo.get("dynamic_processes");
			if(processes != null){
				for (int i=0; i<processes.length; i++) {
					if(i >= processList.size()){
						break;
					}
					// Pairs by position until either list runs out. With processes {p0,p1,p2} and
					// processList [com.a:x, com.a:y], p0 maps to com.a:x and p1 to com.a:y, while
					// p2 is left unmapped because the loop breaks at i = 2.
					sProcessMapping.put((String)processes[i], processList.get(i));
				}
			}
		} catch (Exception e) {
			// Any exception ends the parse, and entries already put stay in the mapping.
			e.printStackTrace();
		}
	}

	/**
	 * getMethod finds only public methods, inherited ones included. A null result means either
	 * failure or a void method, and callers cannot tell which.
	 */
	static Object invokeMethod(Object obj, String name) {
		Object object = null;
		try {
			Method method = obj.getClass().getMethod(name);
			object = method.invoke(obj);
		} catch (Exception e) {
			Log.e("APlugin", "invoke method: " + name + " fail, clazz is " + obj.getClass(), e);
		}
		return object;
	}
	/**
	 * clazz must match the declared parameter types exactly, since getMethod does no widening or
	 * boxing conversion.
	 */
	static Object invokeMethod(Object obj, String name, Object[] values, java.lang.Class<?>[] clazz) {
		Object object = null;
		try {
			Method method = obj.getClass().getMethod(name, clazz);
			object = method.invoke(obj, values);
		} catch (Exception e) {
			Log.e("APlugin", "invoke method: " + name + " fail, clazz is " + obj.getClass(), e);
		}
		return object;
	}

	static Object invokeStaticMethod(java.lang.Class<?> clazz, String name) {
		Object object = null;
		try {
			Method method = clazz.getMethod(name);
			object = method.invoke(null);
		} catch (Exception e) {
			Log.e("APlugin", "invoke static method: " + name + " fail, clazz is " + clazz, e);
		}
		return object;
	}
	
	static Object invokeStaticMethod(java.lang.Class<?> clazz, String name, Object[] values, java.lang.Class<?>[] classes) {
		Object object = null;
		try {
			// An empty values array selects the no-argument method and ignores classes.
			if(values.length == 0){
				Method method = clazz.getMethod(name);
				object = method.invoke(null);
			}else{
				Method method = clazz.getMethod(name, classes);
				object = method.invoke(null, values);
			}
		} catch (Exception e) {
			Log.e("APlugin", "invoke static method: " + name + " fail, clazz is " + clazz, e);
		}
		return object;
	}
	
	/**
	 * Calls the bridge object stored under the agile_plugin_bridge key through its declared
	 * invoke(String, Object[]). getDeclaredMethod searches only the bridge's own class, and
	 * setAccessible allows a non-public invoke. The result is null when there is no bridge or the
	 * call fails.
	 */
	static Object invokeHostMethod(String methodKey, Object... params) {
		Object object = null;
		try {
			Object pluginBridge = getAgilePluginBridge();
			if(pluginBridge != null){
				Method method = pluginBridge.getClass().getDeclaredMethod("invoke", String.class, Object[].class);
				method.setAccessible(true);
				object = method.invoke(pluginBridge, methodKey, params);
			}
		} catch (Exception e) {
			Log.e("APlugin", "invoke host method: " + methodKey + " fail. ", e);
		}
		return object;
	}
}
