/*
 * Checks the PackageManager lookups against a plugin loaded with a hand-built PackageInfo. Before
 * each test, the info's application package name is set to a second name and a single activity,
 * Main, is added. Both the plugin package and that second name are expected to return the same
 * PackageInfo instance, and Main is found by its component. Other names go to the real package
 * manager. An unknown activity, or a missing activities array, raises NameNotFoundException.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.example.PluginHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerTest {
    private PackageInfo mInfo;
    private ActivityInfo mMain;
    private android.content.pm.PackageManager mPm;

    @Before
    public void loadPlugin() {
        mInfo = PluginHost.packageInfo(TestPlugins.PACKAGE);
        // Giving applicationInfo a package name that differs from TestPlugins.PACKAGE lets the
        // tests show that a lookup matches either name.
        mInfo.applicationInfo.packageName = "com.calbetra.plugin.demo.app";
        mMain = new ActivityInfo();
        mMain.packageName = TestPlugins.PACKAGE;
        mMain.name = "com.calbetra.plugin.demo.Main";
        mInfo.activities = new ActivityInfo[]{mMain};
        mPm = TestPlugins.load(mInfo).getPackageManager();
    }

    @Test
    public void thePluginsOwnPackageGetsThePluginsInfo() throws Exception {
        // assertSame is used rather than equals because the helper is expected to return the
        // registered objects themselves.
        assertSame(mInfo, PackageManager.getPackageInfo(mPm, TestPlugins.PACKAGE, 0));
        assertSame(mInfo, PackageManager.getPackageInfo(mPm, "com.calbetra.plugin.demo.app", 0));
        assertSame(mInfo.applicationInfo, PackageManager.getApplicationInfo(mPm, TestPlugins.PACKAGE, 0));
        assertSame(mMain, PackageManager.getActivityInfo(mPm, new ComponentName(TestPlugins.PACKAGE, mMain.name), 0));
    }

    @Test
    public void otherNamesGoToTheRealPackageManager() throws Exception {
        // The host package is not the plugin's, so these calls must reach the real package manager
        // and return its data.
        String host = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(host, PackageManager.getPackageInfo(mPm, host, 0).packageName);
        assertEquals(host, PackageManager.getApplicationInfo(mPm, host, 0).packageName);
        try {
            PackageManager.getPackageInfo(mPm, "com.calbetra.missing", 0);
            fail();
        } catch (android.content.pm.PackageManager.NameNotFoundException expected) {
        }
        try {
            PackageManager.getActivityInfo(mPm, new ComponentName(TestPlugins.PACKAGE, "com.calbetra.plugin.demo.Other"), 0);
            fail();
        } catch (android.content.pm.PackageManager.NameNotFoundException expected) {
        }
        // This mutates the same object that was passed to load, which the lookups return by
        // identity. With no activities, even the known Main must raise NameNotFoundException.
        mInfo.activities = null;
        try {
            PackageManager.getActivityInfo(mPm, new ComponentName(TestPlugins.PACKAGE, mMain.name), 0);
            fail();
        } catch (android.content.pm.PackageManager.NameNotFoundException expected) {
        }
    }
}
