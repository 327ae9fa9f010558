/*
 * Checks how ActivityManager.getRunningAppProcesses renames the host's processes for a plugin.
 * runningNames loads a plugin whose components declare processes, gives the Robolectric activity
 * manager four host processes, and returns the names reported. With dynamic_proxy_enable set, the
 * processes in dynamic_processes take the plugin's declared names in sorted order. A plugin leaves
 * its package's default process out, while a third-party plugin includes it. Without the flag,
 * every name passes through unchanged.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.calbetra.agileplugin.example.PluginHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {
    private static final String PKG = TestPlugins.PACKAGE;

    /**
     * Sets package and process name on any component info and returns the same object, so the call
     * can sit inside an array literal.
     */
    private static <T extends android.content.pm.ComponentInfo> T component(T info, String processName) {
        info.packageName = PKG;
        info.processName = processName;
        return info;
    }

    /** Declares "demo:b" twice, "demo:a" once, and the default process, out of order. */
    private static List<String> runningNames(Object... pluginInfo) {
        PackageInfo info = PluginHost.packageInfo(PKG);
        info.activities = new ActivityInfo[]{component(new ActivityInfo(), "demo:b"), component(new ActivityInfo(), null)};
        info.services = new ServiceInfo[]{component(new ServiceInfo(), "demo:a")};
        // This provider declares the package name itself, the default process.
        info.providers = new ProviderInfo[]{component(new ProviderInfo(), PKG)};
        info.receivers = new ActivityInfo[]{component(new ActivityInfo(), "demo:b")};
        AgilePluginApplication application = TestPlugins.load(info, pluginInfo);
        android.app.ActivityManager am = (android.app.ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
        // host is not in DYNAMIC, so it keeps its name in every case.
        for (String name : new String[]{"host:p0", "host:p1", "host:p2", "host"}) {
            processes.add(new RunningAppProcessInfo(name, 1, null));
        }
        // The shadow reports processes in this order, which fixes the order of the result.
        shadowOf(am).setProcesses(processes);
        List<String> names = new ArrayList<String>();
        for (RunningAppProcessInfo process : ActivityManager.getRunningAppProcesses(am)) {
            names.add(process.processName);
        }
        return names;
    }

    /**
     * Three slots, so in the third-party case every one of them gets a declared name.
     */
    private static final Object[] DYNAMIC = {"host:p0", "host:p1", "host:p2"};

    @Test
    public void dynamicProcessesGetTheSortedDeclaredNames() {
        // Sorted declared names without the default process are demo:a and demo:b, so p0 and p1
        // take them and p2, which has nothing left to pair with, keeps its name.
        assertEquals(Arrays.asList("demo:a", "demo:b", "host:p2", "host"),
                runningNames("dynamic_proxy_enable", true, "dynamic_processes", DYNAMIC));
    }

    @Test
    public void aThirdPartyPluginShiftsThePairingByOne() {
        // With the default process included, the sorted names are the package, demo:a and demo:b,
        // so all three dynamic processes are renamed.
        assertEquals(Arrays.asList(PKG, "demo:a", "demo:b", "host"),
                runningNames("dynamic_proxy_enable", true, "is_third_plugin", true, "dynamic_processes", DYNAMIC));
    }

    @Test
    public void withoutTheDynamicProxyNamesStay() {
        // dynamic_processes alone changes nothing without dynamic_proxy_enable.
        assertEquals(Arrays.asList("host:p0", "host:p1", "host:p2", "host"),
                runningNames("dynamic_processes", DYNAMIC));
    }
}
