/*
 * Static replacements for framework Fragment getters that, in plugin mode, call
 * underscore-prefixed methods on the fragment through Redirect.invokeMethod and cast the result.
 * Outside plugin mode they call the normal Fragment method.
 */
package com.calbetra.agileplugin.redirect;

import android.annotation.TargetApi;
import android.os.Build;

public class Fragment {

	/**
	 * Fragment.getContext exists only from API level M, which the annotation declares for the
	 * direct call.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static android.content.Context getContext(android.app.Fragment fragment) {
		// Two-argument invokeMethod form: no arguments are passed to _getContext.
		return Redirect.isPluginMode() ? (android.content.Context) Redirect.invokeMethod(fragment, "_getContext") : fragment.getContext();
	}

	public static android.app.Activity getActivity(android.app.Fragment fragment) {
		return Redirect.isPluginMode() ? (android.app.Activity) Redirect.invokeMethod(fragment, "_getActivity") : fragment.getActivity();
	}

	public static android.content.res.Resources getResources(android.app.Fragment fragment) {
		return Redirect.isPluginMode() ? (android.content.res.Resources) Redirect.invokeMethod(fragment, "_getResources") : fragment.getResources();
	}

	public static CharSequence getText(android.app.Fragment fragment, int resId) {
		// resId is boxed into the argument array, and int.class tells the lookup to match a
		// primitive int parameter.
		return Redirect.isPluginMode() ? (CharSequence) Redirect.invokeMethod(fragment, "_getText", new Object[]{resId}, new java.lang.Class[]{int.class}) : fragment.getText(resId);
	}

	public static String getString(android.app.Fragment fragment, int resId) {
		return Redirect.isPluginMode() ? (String) Redirect.invokeMethod(fragment, "_getString", new Object[]{resId}, new java.lang.Class[]{int.class}) : fragment.getString(resId);
	}

	public static String getString(android.app.Fragment fragment, int resId, Object... formatArgs) {
		// formatArgs goes in as a single element declared as Object[], so the target receives the
		// whole array rather than spread arguments.
		return Redirect.isPluginMode() ? (String) Redirect.invokeMethod(fragment, "_getString", new Object[]{resId, formatArgs}, new java.lang.Class[]{int.class, Object[].class}) : fragment.getString(resId, formatArgs);
	}

}
