/*
 * Checks SuperPluginActivity.Super, whose static methods call a public method named superXxx on
 * any object and pass their arguments through. Target supplies such methods and records what they
 * receive. The second test shows that a missing method, or one that throws, raises nothing in the
 * caller and leaves false or null as the return value.
 */
package com.calbetra.agileplugin.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperPluginActivityTest {

    public static class Target {
        Bundle created;
        int trimLevel;

        /**
         * The bundle is kept so the test can check it arrived as the same object.
         */
        public void superOnCreate(Bundle savedInstanceState) {
            created = savedInstanceState;
        }

        public void superOnTrimMemory(int level) {
            trimLevel = level;
        }

        public boolean superOnKeyDown(int keyCode, KeyEvent event) {
            // Returns true only when the keyCode argument matches the event's own code, so both
            // arguments must arrive intact.
            return keyCode == event.getKeyCode();
        }

        public View superOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return new View(context);
        }

        public void superOnStop() {
            // Throws so the test can show that the exception does not reach the caller of
            // Super.onStop.
            throw new IllegalStateException("stop failed");
        }
    }

    @Test
    public void reachesThePublicSuperMethodWithItsArguments() {
        Target target = new Target();
        Bundle bundle = new Bundle();
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

        SuperPluginActivity.Super.onCreate(target, bundle);
        // The level must come back unchanged in trimLevel.
        SuperPluginActivity.Super.onTrimMemory(target, 20);

        assertSame(bundle, target.created);
        assertTrue(target.trimLevel == 20);
        assertTrue(SuperPluginActivity.Super.onKeyDown(target, KeyEvent.KEYCODE_ENTER, enter));
        // KEYCODE_BACK with an ENTER event gives false, which shows that keyCode is passed through
        // and not taken from the event.
        assertFalse(SuperPluginActivity.Super.onKeyDown(target, KeyEvent.KEYCODE_BACK, enter));
        View view = SuperPluginActivity.Super.onCreateView(target, null, "View", RuntimeEnvironment.getApplication(), null);
        // The view's context shows that the context argument reached superOnCreateView.
        assertSame(RuntimeEnvironment.getApplication(), view.getContext());
    }

    @Test
    public void aMissingOrFailingMethodLeavesFalseOrNull() {
        Object none = new Object();
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

        // A plain Object has no superOnCreate, so this call must simply return.
        SuperPluginActivity.Super.onCreate(none, new Bundle());
        SuperPluginActivity.Super.onStop(new Target());
        // Object has no such methods, so the boolean result falls back to false and the View
        // result to null.
        assertFalse(SuperPluginActivity.Super.dispatchKeyEvent(none, enter));
        assertNull(SuperPluginActivity.Super.onCreateView(none, null, "View", RuntimeEnvironment.getApplication(), null));
    }
}
