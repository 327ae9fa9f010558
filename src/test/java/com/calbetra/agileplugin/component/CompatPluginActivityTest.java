/*
 * Checks that CompatPluginActivity's starts, results and finish act on the real activity in plugin
 * mode, and on the activity itself otherwise. One drive routine runs both cases and reads each
 * outcome from the target's Robolectric shadow.
 */
package com.calbetra.agileplugin.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.example.HostProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CompatPluginActivityTest {

    /** Starts, sets a result and finishes through the plugin activity; target's shadow records it. */
    private static void drive(CompatPluginActivity plugin, Activity target) {
        // Each getNext call takes the recorded intent off the shadow, so the calls and their
        // checks must stay in this order.
        ShadowActivity shadow = shadowOf(target);
        plugin.startActivity(new Intent("demo.SHOW"));
        assertEquals("demo.SHOW", shadow.getNextStartedActivity().getAction());
        plugin.startActivityForResult(new Intent("demo.PICK"), 7);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals("demo.PICK", forResult.intent.getAction());
        assertEquals(7, forResult.requestCode);
        plugin._setResult(3, new Intent("demo.DONE"));
        assertEquals(3, shadow.getResultCode());
        assertEquals("demo.DONE", shadow.getResultIntent().getAction());
        // This is checked on the plugin while the target is still running, before
        // finishAndRemoveTask.
        assertFalse(plugin.isDestroyed());
        plugin.finishAndRemoveTask();
        assertTrue(target.isFinishing());
    }

    @Test
    public void inPluginModeTheCallsActOnTheRealActivity() {
        TestPlugins.load();
        HostProxyActivity proxy = Robolectric.buildActivity(HostProxyActivity.class).setup().get();
        // HostProxyActivity builds a SuperPluginActivity, which the cast treats as a
        // CompatPluginActivity, and the proxy is the target.
        drive((CompatPluginActivity) proxy.getPluginActivity(), proxy);
    }

    @Test
    public void outsidePluginModeTheCallsActOnItself() {
        // Built as an ordinary activity that is never put in plugin mode, so it is its own target.
        SuperPluginActivity activity = Robolectric.buildActivity(SuperPluginActivity.class).setup().get();
        drive(activity, activity);
    }
}
