/*
 * Lets a plugin's Application run either on its own or inside a host. Once setPackageInfo,
 * setPluginInfo or setHostApplication turns on plugin mode, component callbacks go to the host
 * application and activity lifecycle callbacks are kept in a local list. setHostApplication
 * registers one listener on the host, and each host activity event it receives goes through
 * callLifeCycle. That method swaps a proxy activity for the plugin activity behind it and replays
 * the event to every local callback. Outside plugin mode, each register and unregister call falls
 * through to the framework. The setters must run before attachBaseContext for Redirect.init to be
 * called.
 */
package com.calbetra.agileplugin.component;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.calbetra.agileplugin.redirect.Redirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AgilePluginApplication extends Application {
    /**
     * Created empty by setPackageInfo and filled by setPluginInfo; it stays null until
     * setPackageInfo runs, so getPluginInfo returns null before then.
     */
    private Map<String, Object> mPluginInfo;
    private PackageInfo mPackageInfo;
    /**
     * Turned on by any of the three setters and never turned off. It picks the framework or host
     * path in every register method and decides whether attachBaseContext calls Redirect.init.
     */
    private boolean mIsPluginMode = false;
    private Application mHostApplication;

    /**
     * Message ids for callLifeCycle, one per ActivityLifecycleCallbacks method, numbered 1001 to
     * 1007 in a row; the switch only needs them to be distinct.
     */
    private static final int MSG_LIFE_CYCLE_CREATED = 1001;
    private static final int MSG_LIFE_CYCLE_STARTED = MSG_LIFE_CYCLE_CREATED + 1;
    private static final int MSG_LIFE_CYCLE_RESUMED = MSG_LIFE_CYCLE_STARTED + 1;
    private static final int MSG_LIFE_CYCLE_PAUSED = MSG_LIFE_CYCLE_RESUMED + 1;
    private static final int MSG_LIFE_CYCLE_STOPPED = MSG_LIFE_CYCLE_PAUSED + 1;
    private static final int MSG_LIFE_CYCLE_SAVE_INSTANCE = MSG_LIFE_CYCLE_STOPPED + 1;
    private static final int MSG_LIFE_CYCLE_DESTROYED = MSG_LIFE_CYCLE_SAVE_INSTANCE + 1;

    /**
     * Replaces any earlier map with an empty one, so a second call drops the entries that
     * setPluginInfo merged before it.
     */
    public void setPackageInfo(PackageInfo info) {
        mPackageInfo = info;
        mPluginInfo = new HashMap<String, Object>();
        mIsPluginMode = true;
    }
    public void setPluginInfo(Map<String, Object> info) {
        // Entries merge only after setPackageInfo has made the map. Before that, the call still
        // turns on plugin mode, but the entries are lost.
        if(mPluginInfo != null) {
            mPluginInfo.putAll(info);
        }
        mIsPluginMode = true;
    }
    public boolean isPluginMode() {
        return mIsPluginMode;
    }
    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }
    public Map<String, Object> getPluginInfo() {
        return mPluginInfo;
    }

    /**
     * Holds the callbacks registered in plugin mode; every read and write of the list holds its
     * monitor.
     */
    private final ArrayList<ActivityLifecycleCallbacks> mActivityLifecycleCallbacks =
            new ArrayList<ActivityLifecycleCallbacks>();

    private void callLifeCycle(Activity activity, int msgId, Bundle bundle) {

        // A proxy activity is replaced by the plugin activity it reports, and the event is dropped
        // if that is not a plugin activity. For example, if the proxy reports null,
        // isPluginActivity catches the resulting exception and answers false. Any activity that is
        // not a proxy passes through unchanged.
        if(AgilePluginRuntime.isProxyActivity(activity)) {
            activity = AgilePluginRuntime.getPluginActivity(activity);
            if(!AgilePluginRuntime.isPluginActivity(activity)) {
                return;
            }
        }
        ArrayList<ActivityLifecycleCallbacks> callbacks;
        // Copies the list under the lock and dispatches from the copy without it. A callback that
        // registers or unregisters during dispatch then cannot break the loop with a
        // ConcurrentModificationException, and other threads are not blocked while callbacks run.
        synchronized (mActivityLifecycleCallbacks) {
            callbacks = new ArrayList<ActivityLifecycleCallbacks>(mActivityLifecycleCallbacks.size());
            callbacks.addAll(mActivityLifecycleCallbacks);
        }
        switch (msgId) {
            case MSG_LIFE_CYCLE_CREATED:
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityCreated(activity, bundle);
                }
                break;
            case MSG_LIFE_CYCLE_STARTED:
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityStarted(activity);
                }
                break;
            case MSG_LIFE_CYCLE_RESUMED:
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityResumed(activity);
                }
                break;
            case MSG_LIFE_CYCLE_PAUSED:
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityPaused(activity);
                }
                break;
            case MSG_LIFE_CYCLE_STOPPED:
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityStopped(activity);
                }
                break;
            case MSG_LIFE_CYCLE_SAVE_INSTANCE:
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivitySaveInstanceState(activity, bundle);
                }
                break;
            case MSG_LIFE_CYCLE_DESTROYED:
                for (ActivityLifecycleCallbacks callback : callbacks) {
                    callback.onActivityDestroyed(activity);
                }
                break;
        }
    }

    /**
     * Each call adds another listener on the host, so calling it twice delivers every event twice
     * to the local callbacks. The listener maps each host callback to its message id. Without it,
     * callbacks stored in mActivityLifecycleCallbacks never fire.
     */
    public void setHostApplication(Application app) {
        mHostApplication = app;
        mIsPluginMode = true;

        mHostApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_CREATED, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_STARTED, null);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_RESUMED, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_PAUSED, null);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_STOPPED, null);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_SAVE_INSTANCE, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_DESTROYED, null);
            }
        });
    }
    public Application getHostApplication() {
        return mHostApplication;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Redirect.init runs only if a setter has already turned on plugin mode, so the setters
        // must be called before this instance is attached to its base context.
        if(mIsPluginMode) {
            Redirect.init(this);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // In plugin mode, component callbacks go to the host application, which requires
        // setHostApplication to have run. After only setPackageInfo or setPluginInfo,
        // mHostApplication is null and this throws NullPointerException.
        if(!mIsPluginMode) {
            super.registerComponentCallbacks(callback);
        } else {
            mHostApplication.registerComponentCallbacks(callback);
        }
    }
    public Context getApplicationContext() {
        // Returns this object rather than the base context's application, so code that asks for
        // the application context gets these overrides.
        return this;
    }
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        if(!mIsPluginMode) {
            super.unregisterComponentCallbacks(callback);
        } else {
            mHostApplication.unregisterComponentCallbacks(callback);
        }
    }
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // In plugin mode, the callback is kept locally and fed by the host listener, so it sees
        // plugin activities in place of proxies; the framework's own list is not used.
        if(!mIsPluginMode) {
            super.registerActivityLifecycleCallbacks(callback);
        } else {
            synchronized (mActivityLifecycleCallbacks) {
                mActivityLifecycleCallbacks.add(callback);
            }
        }
    }
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // In plugin mode, ArrayList.remove drops only the first equal entry, so a callback
        // registered twice stays registered once.
        if(!mIsPluginMode) {
            super.unregisterActivityLifecycleCallbacks(callback);
        } else {
            synchronized (mActivityLifecycleCallbacks) {
                mActivityLifecycleCallbacks.remove(callback);
            }
        }
    }
}
