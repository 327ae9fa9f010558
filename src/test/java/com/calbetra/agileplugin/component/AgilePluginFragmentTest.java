/*
 * Checks which context, activity and resources plugin fragments answer with. The fragment and
 * dialog fragment subclasses record what their underscore hooks receive. check adds one of each to
 * an activity and compares their getters and the recorded values with the activity expected. In a
 * proxy, the expected activity is the plugin activity and the attach context is its base context;
 * in an ordinary activity, all of these are the activity itself.
 */
package com.calbetra.agileplugin.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.example.HostProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgilePluginFragmentTest {

    /** What a fragment's hooks received. */
    static class Seen {
        /**
         * Each field stays null until the matching hook runs.
         */
        Context attachContext;
        Activity attachActivity;
        LayoutInflater inflater;
    }

    public static class PluginFragment extends AgilePluginFragment {
        final Seen seen = new Seen();

        /**
         * This override records the context without calling super, while the Activity overload
         * below records its argument first and then calls super.
         */
        @Override
        public void _onAttach(Context context) { seen.attachContext = context; }
        @Override
        public void _onAttach(Activity activity) { seen.attachActivity = activity; super._onAttach(activity); }
        @Override
        public View _onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { seen.inflater = inflater; return null; }
    }

    public static class PluginDialogFragment extends AgilePluginDialogFragment {
        final Seen seen = new Seen();

        @Override
        public void _onAttach(Context context) { seen.attachContext = context; }
        @Override
        public void _onAttach(Activity activity) { seen.attachActivity = activity; super._onAttach(activity); }
        @Override
        public View _onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { seen.inflater = inflater; return null; }
    }

    /**
     * Context and activity must be the very object expected, and resources must be the expected
     * activity's own. Text and string are compared by value against the same resource read from
     * the expected activity.
     */
    private static void assertAnswers(Activity expected, Context attached, Context inflated, Seen seen, Context context,
                                      Activity activity, Resources resources, CharSequence text, String string) {
        assertSame(expected, context);
        assertSame(expected, activity);
        assertSame(expected.getResources(), resources);
        assertEquals(expected.getText(android.R.string.ok), text);
        assertEquals(expected.getString(android.R.string.ok), string);
        assertSame(inflated, seen.inflater.getContext());
        assertSame(attached, seen.attachContext);
        assertSame(expected, seen.attachActivity);
    }

    /** Adds both fragment kinds to host; expected is the activity they should answer from. */
    private static void check(Activity host, Activity expected, Context attached) {
        PluginFragment f = new PluginFragment();
        // commitNow attaches the fragment at once, so its hooks have run before the assertions
        // read seen.
        host.getFragmentManager().beginTransaction().add(f, "fragment").commitNow();
        assertAnswers(expected, attached, expected, f.seen, f._getContext(), f._getActivity(), f._getResources(),
                f._getText(android.R.string.ok), f._getString(android.R.string.ok));
        PluginDialogFragment d = new PluginDialogFragment();
        host.getFragmentManager().beginTransaction().add(d, "dialog").commitNow();
        // Outside plugin mode a dialog fragment's inflater is its dialog's.
        Context inflated = expected == host ? d.getDialog().getContext() : expected;
        // In a proxy, the dialog fragment's inflater must come from the plugin activity, just like
        // the plain fragment's.
        assertAnswers(expected, attached, inflated, d.seen, d._getContext(), d._getActivity(), d._getResources(),
                d._getText(android.R.string.ok), d._getString(android.R.string.ok));
    }

    @Test
    public void inAProxyTheFragmentsAnswerFromThePluginActivity() {
        TestPlugins.load();
        HostProxyActivity proxy = Robolectric.buildActivity(HostProxyActivity.class).setup().get();
        Activity plugin = proxy.getPluginActivity();
        // The attach context is expected to be the plugin activity's base context, which
        // HostProxyActivity set to the plugin application loaded above.
        check(proxy, plugin, plugin.getBaseContext());
    }

    @Test
    public void inAnOrdinaryActivityTheFrameworkAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Outside a proxy, the expected activity, the attach context and the inflater's context
        // are all the activity itself.
        check(activity, activity, activity);
    }
}
