/*
 * Checks that the Activity helpers act on the host proxy when they are given a plugin activity
 * taken from a HostProxyActivity. The application they return is expected to be the loaded plugin
 * application. Window features, result codes, result intents and permission requests are all
 * expected to land on the proxy, where its window and shadow record them.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.calbetra.agileplugin.example.HostProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    @Test
    public void inPluginModeTheCallsReachTheRealActivity() {
        AgilePluginApplication application = TestPlugins.load();
        HostProxyActivity proxy = Robolectric.buildActivity(HostProxyActivity.class).create().get();
        android.app.Activity plugin = proxy.getPluginActivity();
        // The shadow wraps the proxy, not the plugin activity, so each result and permission check
        // below shows that the call was forwarded to the hosting activity.
        ShadowActivity shadow = shadowOf(proxy);

        assertSame(application, Activity.getApplication(plugin));
        Activity.requestWindowFeature(plugin, android.view.Window.FEATURE_NO_TITLE);
        assertTrue(proxy.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
        Activity.setResult(plugin, 3);
        assertEquals(3, shadow.getResultCode());
        Intent data = new Intent("demo.DONE");
        // The three-argument setResult is checked on its own. After it runs, the proxy must hold
        // code 4 and also the very same Intent instance, not a copy.
        Activity.setResult(plugin, 4, data);
        assertEquals(4, shadow.getResultCode());
        assertSame(data, shadow.getResultIntent());
        String[] camera = {android.Manifest.permission.CAMERA};
        Activity.requestPermissions(plugin, camera, 9);
        assertEquals(9, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(camera, shadow.getLastRequestedPermission().requestedPermissions);
    }
}
