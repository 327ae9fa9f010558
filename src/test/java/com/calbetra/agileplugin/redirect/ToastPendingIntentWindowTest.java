package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.component.AgilePluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToastPendingIntentWindowTest {

    @Test
    public void toastsAndPendingIntentsAreBuiltOnTheHostApplication() {
        AgilePluginApplication plugin = TestPlugins.load();
        Application host = RuntimeEnvironment.getApplication();

        assertSame(host, ReflectionHelpers.getField(Toast.makeText(plugin, "saved", android.widget.Toast.LENGTH_SHORT), "mContext"));
        assertSame(host, ReflectionHelpers.getField(Toast.makeText(plugin, android.R.string.ok, android.widget.Toast.LENGTH_SHORT), "mContext"));
        android.app.PendingIntent intent = PendingIntent.getBroadcast(plugin, 1, new Intent("demo.TICK"), android.app.PendingIntent.FLAG_IMMUTABLE);
        assertSame(host, shadowOf(intent).getSavedContext());
    }

    @Test
    public void theWindowInflatesAndReadsThroughThePlugin() {
        AgilePluginApplication plugin = TestPlugins.load();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).create().get();

        Window.setContentView(activity.getWindow(), android.R.layout.simple_list_item_1);
        Window.setBackgroundDrawableResource(activity.getWindow(), android.R.color.holo_red_dark);

        assertSame(plugin, activity.findViewById(android.R.id.text1).getContext());
        assertEquals(plugin.getResources().getColor(android.R.color.holo_red_dark),
                ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }
}
