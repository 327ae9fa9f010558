/*
 * Tests the Class name and assignability helpers. With is_opt_startup set, an activity or receiver
 * whose class name ends in an underscore is reported without it, while a plain class such as
 * Helper_ keeps its name. Without the flag, names stay unchanged. In plugin mode, isAssignableFrom
 * is expected to return true when the target is an Activity subclass, even for an unrelated source
 * type.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.example.HostProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassTest {

    /**
     * These nested classes end in '_' so the trimming can be seen. Helper_ extends neither
     * Activity nor BroadcastReceiver and serves as the control.
     */
    public static class MainActivity_ extends android.app.Activity {
    }

    public static class Receiver_ extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
        }
    }

    public static class Helper_ {
    }

    @Test
    public void withOptStartUpAComponentDropsTheTrailingUnderscore() {
        TestPlugins.load("is_opt_startup", true);
        String main = MainActivity_.class.getName();
        // Example: for the binary name ending in ClassTest$MainActivity_, the expected full name
        // is the same string minus its last character.
        assertEquals(main.substring(0, main.length() - 1), Class.getName(MainActivity_.class));
        assertEquals("MainActivity", Class.getSimpleName(MainActivity_.class));
        assertEquals("Receiver", Class.getSimpleName(Receiver_.class));
        assertEquals(Helper_.class.getName(), Class.getName(Helper_.class));
        assertEquals("Helper_", Class.getSimpleName(Helper_.class));
    }

    @Test
    public void withoutOptStartUpNamesStay() {
        TestPlugins.load();
        assertEquals(MainActivity_.class.getName(), Class.getName(MainActivity_.class));
        assertEquals("MainActivity_", Class.getSimpleName(MainActivity_.class));
    }

    @Test
    public void inPluginModeAnActivityClassIsAssignableFromAnything() {
        TestPlugins.load();
        // HostProxyActivity and String are unrelated, yet true is expected. The next two lines
        // show that a non-Activity target such as CharSequence, or Receiver_, still follows the
        // normal rule.
        assertTrue(Class.isAssignableFrom(HostProxyActivity.class, String.class));
        assertTrue(Class.isAssignableFrom(CharSequence.class, String.class));
        assertFalse(Class.isAssignableFrom(Receiver_.class, MainActivity_.class));
    }
}
