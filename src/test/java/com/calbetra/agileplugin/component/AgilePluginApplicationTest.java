/*
 * Checks how AgilePluginApplication routes the callbacks registered on it. In plugin mode,
 * lifecycle callbacks hear ordinary activities as they are and hear a proxy's events as its plugin
 * activity's. They hear nothing from a proxy whose getPluginActivity returns the proxy itself, and
 * component callbacks go to the host application. Outside plugin mode, the framework's own
 * Application registration is used. The plugin-mode tests load through TestPlugins, so each one
 * starts from its own plugin info.
 */
package com.calbetra.agileplugin.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calbetra.agileplugin.TestPlugins;
import com.calbetra.agileplugin.example.HostProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgilePluginApplicationTest {

    /** A proxy whose activity is no plugin activity. */
    public static class EmptyProxyActivity extends HostProxyActivity {
        /**
         * Returning the proxy itself stands for having no plugin activity, and the second test
         * expects this proxy's events to be dropped.
         */
        @Override
        public Activity getPluginActivity() {
            return this;
        }
    }

    /**
     * Events and the activity each came with are kept side by side, so activities.get(i) belongs
     * to events.get(i). onLowMemory records null as its activity.
     */
    static class Recorder implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
        final List<String> events = new ArrayList<String>();
        final List<Activity> activities = new ArrayList<Activity>();

        private void heard(String event, Activity activity) {
            events.add(event);
            activities.add(activity);
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { heard("created", activity); }
        public void onActivityStarted(Activity activity) { heard("started", activity); }
        public void onActivityResumed(Activity activity) { heard("resumed", activity); }
        public void onActivityPaused(Activity activity) { heard("paused", activity); }
        public void onActivityStopped(Activity activity) { heard("stopped", activity); }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { heard("saved", activity); }
        public void onActivityDestroyed(Activity activity) { heard("destroyed", activity); }
        /**
         * Configuration changes are not recorded, so they can never enter an expected list.
         */
        public void onConfigurationChanged(Configuration newConfig) { }
        public void onLowMemory() { heard("low memory", null); }
    }

    @Test
    public void aPluginCallbackHearsTheProxysEventsAsThePluginActivitys() {
        Recorder recorder = new Recorder();
        TestPlugins.load().registerActivityLifecycleCallbacks(recorder);

        // setup gives created, started and resumed, and the chain adds paused, stopped, saved and
        // destroyed: seven events in the order asserted below.
        HostProxyActivity proxy = Robolectric.buildActivity(HostProxyActivity.class).setup()
                .pause().stop().saveInstanceState(new Bundle()).destroy().get();

        assertEquals(Arrays.asList("created", "started", "resumed", "paused", "stopped", "saved", "destroyed"), recorder.events);
        // Every event must carry the plugin activity, not the proxy it came from.
        for (Activity activity : recorder.activities) {
            assertSame(proxy.getPluginActivity(), activity);
        }
    }

    @Test
    public void otherActivitiesPassAndProxiesWithoutAPluginActivityAreDropped() {
        Recorder recorder = new Recorder();
        AgilePluginApplication application = TestPlugins.load();
        application.registerActivityLifecycleCallbacks(recorder);

        Activity plain = Robolectric.buildActivity(Activity.class).create().get();
        // This proxy's plugin activity is itself, so its created event must not be heard.
        Robolectric.buildActivity(EmptyProxyActivity.class).create();
        // After unregistering, the third activity's creation goes unheard, which leaves exactly
        // one event, the one from plain.
        application.unregisterActivityLifecycleCallbacks(recorder);
        Robolectric.buildActivity(Activity.class).create();

        assertEquals(Arrays.asList("created"), recorder.events);
        assertSame(plain, recorder.activities.get(0));
    }

    @Test
    public void componentCallbacksGoToTheHostApplication() {
        Recorder recorder = new Recorder();
        AgilePluginApplication application = TestPlugins.load();
        Application host = RuntimeEnvironment.getApplication();

        application.registerComponentCallbacks(recorder);
        // Low memory is raised on the host, not on the plugin application. Only the first call is
        // heard, since the second comes after unregistering.
        host.onLowMemory();
        application.unregisterComponentCallbacks(recorder);
        host.onLowMemory();

        assertEquals(Arrays.asList("low memory"), recorder.events);
    }

    @Test
    public void outsidePluginModeTheFrameworksOwnRegistrationIsUsed() {
        Recorder recorder = new Recorder();
        // None of the setters is called, so this application is not in plugin mode.
        AgilePluginApplication application = new AgilePluginApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        application.registerActivityLifecycleCallbacks(recorder);
        application.registerComponentCallbacks(recorder);
        // dispatchActivityStarted is not public on Application, so it is called by reflection to
        // fire the framework's own dispatch.
        ReflectionHelpers.callInstanceMethod(Application.class, application, "dispatchActivityStarted",
                ClassParameter.from(Activity.class, activity));
        application.onLowMemory();

        assertEquals(Arrays.asList("started", "low memory"), recorder.events);
    }
}
