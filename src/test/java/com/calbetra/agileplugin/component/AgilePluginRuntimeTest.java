/*
 * Checks AgilePluginRuntime's static readers. Given an AgilePluginApplication, they read the
 * opt-startup flag, plugin info, package info and host application set on it. Given a plain
 * Application, they fall back to false, null, null and the application itself. The last test
 * checks that a proxy and its plugin activity are told apart, and that getPluginActivity maps a
 * proxy to its plugin activity and returns any other activity unchanged.
 */
package com.calbetra.agileplugin.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.example.HostProxyActivity;
import com.calbetra.agileplugin.example.PluginHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgilePluginRuntimeTest {

    @Test
    public void readsPluginStateFromThePluginApplication() {
        Application host = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = PluginHost.packageInfo(TestPlugins.PACKAGE);
        AgilePluginApplication application = new AgilePluginApplication();
        application.setPackageInfo(packageInfo);
        // info takes keys and values in turn, so this sets is_opt_startup to true and
        // agile_plugin_name to demo.
        application.setPluginInfo(TestPlugins.info("is_opt_startup", true, "agile_plugin_name", "demo"));
        application.setHostApplication(host);

        assertTrue(AgilePluginRuntime.isPluginOptStartUp(application));
        assertEquals("demo", AgilePluginRuntime.getPluginInfo(application, "agile_plugin_name"));
        assertSame(packageInfo, AgilePluginRuntime.getPackageInfo(application));
        assertSame(host, AgilePluginRuntime.getHostApplication(application));

        // No plugin info is set here, and a missing is_opt_startup must read as false.
        AgilePluginApplication withoutKey = new AgilePluginApplication();
        withoutKey.setPackageInfo(packageInfo);
        assertFalse(AgilePluginRuntime.isPluginOptStartUp(withoutKey));
    }

    @Test
    public void fallsBackWhenTheApplicationLacksThoseMethods() {
        // The Robolectric application is a plain Application, so each reader below takes its
        // fallback.
        Application plain = RuntimeEnvironment.getApplication();
        assertFalse(AgilePluginRuntime.isPluginOptStartUp(plain));
        assertNull(AgilePluginRuntime.getPluginInfo(plain, "agile_plugin_name"));
        assertNull(AgilePluginRuntime.getPackageInfo(plain));
        assertSame(plain, AgilePluginRuntime.getHostApplication(plain));
    }

    @Test
    public void tellsProxyAndPluginActivitiesApart() {
        TestPlugins.load();
        // create alone is enough, because HostProxyActivity.onCreate builds the plugin activity.
        HostProxyActivity proxy = Robolectric.buildActivity(HostProxyActivity.class).create().get();
        Activity plugin = proxy.getPluginActivity();
        Activity plain = Robolectric.buildActivity(Activity.class).get();

        assertTrue(AgilePluginRuntime.isProxyActivity(proxy));
        assertFalse(AgilePluginRuntime.isPluginActivity(proxy));
        assertTrue(AgilePluginRuntime.isPluginActivity(plugin));
        assertFalse(AgilePluginRuntime.isProxyActivity(plugin));
        // An activity that is neither a proxy nor a plugin activity must fail both checks.
        assertFalse(AgilePluginRuntime.isPluginActivity(plain) || AgilePluginRuntime.isProxyActivity(plain));

        assertSame(plugin, AgilePluginRuntime.getPluginActivity(proxy));
        assertSame(plain, AgilePluginRuntime.getPluginActivity(plain));
    }
}
