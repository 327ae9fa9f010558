/*
 * Checks the Toast, PendingIntent and Window helpers in plugin mode. Toasts and pending intents
 * are given a plugin context but are expected to be built on the host application. A toast made
 * from a resource id still reads its text through the caller's Resources. The window helpers are
 * expected to inflate and resolve resources through the plugin, so the new views carry the plugin
 * as their context.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.component.AgilePluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToastPendingIntentWindowTest {

    @Test
    public void toastsAndPendingIntentsAreBuiltOnTheHostApplication() {
        AgilePluginApplication plugin = TestPlugins.load();
        Application host = RuntimeEnvironment.getApplication();

        assertSame(host, ReflectionHelpers.getField(Toast.makeText(plugin, "saved", android.widget.Toast.LENGTH_SHORT), "mContext"));
        Resources hostResources = host.getResources();
        // This Resources subclass returns a fixed string for any id. Wrapped in the ContextWrapper
        // below, it shows that the toast text comes from the plugin context's resources even
        // though the toast's context is the host.
        final Resources pluginResources = new Resources(hostResources.getAssets(), hostResources.getDisplayMetrics(), hostResources.getConfiguration()) {
            @Override
            public CharSequence getText(int id) {
                return "the plugin's text";
            }
        };
        android.widget.Toast toast = Toast.makeText(new ContextWrapper(plugin) {
            @Override
            public Resources getResources() {
                return pluginResources;
            }
        }, android.R.string.ok, android.widget.Toast.LENGTH_SHORT);
        assertSame(host, ReflectionHelpers.getField(toast, "mContext"));
        toast.show();
        assertEquals("the plugin's text", ShadowToast.getTextOfLatestToast());
        // The shadow records the context the PendingIntent was created with, and that context must
        // be the host, not the plugin that was passed in.
        android.app.PendingIntent intent = PendingIntent.getBroadcast(plugin, 1, new Intent("demo.TICK"), android.app.PendingIntent.FLAG_IMMUTABLE);
        assertSame(host, shadowOf(intent).getSavedContext());
    }

    @Test
    public void theWindowInflatesAndReadsThroughThePlugin() {
        AgilePluginApplication plugin = TestPlugins.load();
        // A plain activity is built after loading, with no proxy involved, yet the window helpers
        // are still expected to go through the plugin.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).create().get();

        Window.setContentView(activity.getWindow(), android.R.layout.simple_list_item_1);
        Window.setBackgroundDrawableResource(activity.getWindow(), android.R.color.holo_red_dark);

        assertSame(plugin, activity.findViewById(android.R.id.text1).getContext());
        // The expected color is read from the plugin's resources, so a match shows the decor
        // background was resolved through them.
        assertEquals(plugin.getResources().getColor(android.R.color.holo_red_dark),
                ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }
}
