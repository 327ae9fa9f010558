/*
 * Creates broadcast PendingIntents on the host application that the runtime derives from the
 * plugin application, ignoring the context the caller passes in.
 */
package com.calbetra.agileplugin.redirect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calbetra.agileplugin.component.AgilePluginRuntime;

public class PendingIntent {
	public static android.app.PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags){
		Log.e("APlugin","PendingIntent getBroadcast...");
		return android.app.PendingIntent.getBroadcast(AgilePluginRuntime.getHostApplication(Redirect.getApplication()),requestCode,intent,flags);
	}
}
