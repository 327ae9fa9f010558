package com.calbetra.agileplugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.calbetra.agileplugin.component.AgilePluginFragment;
import com.calbetra.agileplugin.redirect.ContentResolver;
import com.calbetra.agileplugin.redirect.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the plugin side in a host: Robolectric stands in for Android, and PluginHost,
 * HostProxyActivity, HostBridge and HostProvider for the host application. Start it with
 * mvn -B -q test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void run() {
        Application host = RuntimeEnvironment.getApplication();
        // The provider must be registered before the insert and query, under the authority that
        // HostBridge rewrites URIs to.
        Robolectric.setupContentProvider(HostProvider.class, HostBridge.AUTHORITY);
        Map<String, Object> pluginInfo = new HashMap<String, Object>();
        pluginInfo.put("agile_plugin_name", "demo");
        // Redirect.invokeHostMethod looks up the bridge under this key, so without it the URI
        // convert call has no object to reach.
        pluginInfo.put("agile_plugin_bridge", new HostBridge());
        AgilePluginApplication plugin = PluginHost.load(host, PluginHost.packageInfo("com.calbetra.plugin.demo"), pluginInfo);

        final List<String> events = new ArrayList<String>();
        // The callbacks are registered on the plugin application, not the host. The proxy's events
        // reach them as the plugin activity's, so each printed name is SuperPluginActivity.
        plugin.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { events.add("created " + activity.getClass().getSimpleName()); }
            public void onActivityStarted(Activity activity) { events.add("started " + activity.getClass().getSimpleName()); }
            public void onActivityResumed(Activity activity) { events.add("resumed " + activity.getClass().getSimpleName()); }
            public void onActivityPaused(Activity activity) { events.add("paused " + activity.getClass().getSimpleName()); }
            public void onActivityStopped(Activity activity) { events.add("stopped " + activity.getClass().getSimpleName()); }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { events.add("saved " + activity.getClass().getSimpleName()); }
            public void onActivityDestroyed(Activity activity) { events.add("destroyed " + activity.getClass().getSimpleName()); }
        });

        // setup() runs create, start and resume, so the plugin activity exists from here on.
        ActivityController<HostProxyActivity> controller = Robolectric.buildActivity(HostProxyActivity.class).setup();
        HostProxyActivity proxy = controller.get();
        Activity pluginActivity = proxy.getPluginActivity();

        // The intent is started from the plugin activity but read from the proxy's shadow, because
        // in plugin mode the call acts on the real activity.
        pluginActivity.startActivity(new Intent("com.calbetra.plugin.demo.SHOW"));
        Intent started = shadowOf(proxy).getNextStartedActivity();

        AgilePluginFragment fragment = new AgilePluginFragment();
        // commitNow attaches the fragment at once, so the string can be read on the next line.
        proxy.getFragmentManager().beginTransaction().add(fragment, "demo").commitNow();
        String text = Fragment.getString(fragment, android.R.string.ok);

        Uri items = Uri.parse("content://com.calbetra.plugin.demo/items");
        ContentValues values = new ContentValues();
        values.put("name", "first item");
        // A fresh provider starts mLastId at 0, so this row gets id 1 and the printed row reads "1
        // first item".
        ContentResolver.insert(plugin.getContentResolver(), items, values);
        Cursor cursor = ContentResolver.query(plugin.getContentResolver(), items, new String[]{"_id", "name"}, null, null, null);
        cursor.moveToFirst();
        String row = cursor.getLong(0) + " " + cursor.getString(1);
        cursor.close();

        // Finishing the lifecycle adds paused, stopped, saved and destroyed, so the event list
        // holds all seven events.
        controller.pause().stop().saveInstanceState(new Bundle()).destroy();

        System.out.println("lifecycle heard by the plugin: " + events);
        System.out.println("intent started by the plugin activity, at the proxy: " + started);
        System.out.println("plugin fragment's string: " + text);
        System.out.println("query answered by the host's provider: " + row);
    }
}
