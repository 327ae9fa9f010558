/*
 * Calls the helpers on an ordinary Robolectric activity and expects the same answers as the
 * framework calls they wrap. That covers the activity's own application and result, a toast and
 * inflated views bound to the activity, and the fragment's real activity. It also covers unchanged
 * class names, normal assignability, the real package info and the process list set on the shadow.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.calbetra.agileplugin.component.AgilePluginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** No plugin is loaded in this JVM, so Redirect.init never runs. */
@RunWith(RobolectricTestRunner.class)
public class OutsidePluginModeTest {

    @Test
    public void theHelpersCallTheFrameworkDirectly() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();

        assertSame(activity.getApplication(), Activity.getApplication(activity));
        Activity.setResult(activity, 5);
        assertEquals(5, shadowOf(activity).getResultCode());
        // Toast keeps its context in the private field mContext. Reading it by reflection shows
        // the toast was built on the activity itself, whereas in plugin mode the host application
        // is expected.
        assertSame(activity, ReflectionHelpers.getField(Toast.makeText(activity, "saved", 0), "mContext"));

        Window.setContentView(activity.getWindow(), android.R.layout.simple_list_item_1);
        assertSame(activity, activity.findViewById(android.R.id.text1).getContext());

        AgilePluginFragment fragment = new AgilePluginFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertSame(activity, Fragment.getActivity(fragment));

        assertEquals("MainActivity_", Class.getSimpleName(ClassTest.MainActivity_.class));
        // Unlike the plugin-mode case in ClassTest, String is not assignable to Activity here.
        assertFalse(Class.isAssignableFrom(android.app.Activity.class, String.class));

        PackageInfo info = PackageManager.getPackageInfo(activity.getPackageManager(), activity.getPackageName(), 0);
        assertEquals(activity.getPackageName(), info.packageName);

        android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow's process list is fixed so that the wrapper's result can be compared with a
        // known process name.
        shadowOf(am).setProcesses(Collections.singletonList(new RunningAppProcessInfo("host:p0", 1, null)));
        assertEquals("host:p0", ActivityManager.getRunningAppProcesses(am).get(0).processName);
    }
}
