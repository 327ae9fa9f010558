/*
 * Checks that in plugin mode the Fragment getters, applied to a fragment attached to the host
 * proxy, answer from the plugin activity. This covers the context, the activity, the resources,
 * and text and string lookups, including the variant with format arguments.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.component.AgilePluginFragment;
import com.calbetra.agileplugin.example.HostProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTest {

    @Test
    public void inPluginModeEachGetterAnswersFromThePluginActivity() {
        TestPlugins.load();
        HostProxyActivity proxy = Robolectric.buildActivity(HostProxyActivity.class).setup().get();
        android.app.Activity plugin = proxy.getPluginActivity();
        AgilePluginFragment fragment = new AgilePluginFragment();
        // commitNow attaches the fragment synchronously, so the getters below already see an
        // attached fragment.
        proxy.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        int ok = android.R.string.ok;

        assertSame(plugin, Fragment.getContext(fragment));
        assertSame(plugin, Fragment.getActivity(fragment));
        assertSame(plugin.getResources(), Fragment.getResources(fragment));
        assertEquals(plugin.getText(ok), Fragment.getText(fragment, ok));
        assertEquals(plugin.getString(ok), Fragment.getString(fragment, ok));
        assertEquals(plugin.getString(ok, "x"), Fragment.getString(fragment, ok, "x"));
    }
}
