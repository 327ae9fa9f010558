package com.calbetra.agileplugin;

import android.content.pm.PackageInfo;

import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.calbetra.agileplugin.example.PluginHost;
import com.calbetra.agileplugin.redirect.Redirect;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a plugin into the Robolectric application as the host stand-in does. Redirect.init runs
 * once a JVM, so each load clears its flag first and the test's plugin info takes effect.
 */
public class TestPlugins {
    public static final String PACKAGE = "com.calbetra.plugin.demo";

    public static Map<String, Object> info(Object... keysAndValues) {
        Map<String, Object> info = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            info.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return info;
    }

    public static AgilePluginApplication load(PackageInfo packageInfo, Object... keysAndValues) {
        ReflectionHelpers.setStaticField(Redirect.class, "sHasInit", false);
        return PluginHost.load(RuntimeEnvironment.getApplication(), packageInfo, info(keysAndValues));
    }

    public static AgilePluginApplication load(Object... keysAndValues) {
        return load(PluginHost.packageInfo(PACKAGE), keysAndValues);
    }
}
