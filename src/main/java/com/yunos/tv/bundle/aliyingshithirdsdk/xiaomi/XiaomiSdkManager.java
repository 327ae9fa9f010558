/*
 * Routes page-view statistics to the MiStat SDK when the configured platform is "xiaomi".
 * initXiaomiSdk decides whether reporting is enabled, initializes the SDK once with the app id,
 * key and a channel from the metadata bundle, optionally sets the upload policy, and registers one
 * LifecycleCallbacks on the Application. That callback turns each activity resume into
 * recordPageStart and each pause into recordPageEnd on the shared singleton. Both calls do nothing
 * until the initialized flag is set, so reporting begins only after initialization succeeds.
 */
package com.yunos.tv.bundle.aliyingshithirdsdk.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.yunos.tv.common.common.YLog;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.platform.PlatformInfo;
import com.yunos.tv.utils.UtUtils;

public class XiaomiSdkManager {

    public static final String CIBN_XIAOMI_APPID = "YOUR_XIAOMI_APP_ID";
    public static final String CIBN_XIAOMI_APPKEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * Static so the callbacks are registered at most once per process, even if initXiaomiSdk runs
     * again; non-null means already registered.
     */
    protected static LifecycleCallbacks lifecycleCallbacks = null;

    private static String platformName = "xiaomi";
    private static String defaultPageName = "default_pagename";
    private static String channelKey = "3";

    /**
     * Eagerly created singleton; the lifecycle callbacks reach it through getInstance, so its
     * flags decide whether their events are recorded.
     */
    protected static XiaomiSdkManager instance = new XiaomiSdkManager();

    public static XiaomiSdkManager getInstance() {
        return instance;
    }

    /**
     * Recomputed on every initXiaomiSdk call from the platform check.
     */
    protected boolean xiaomiUtEnabled = false;
    /**
     * Set only after initialize and getDeviceID both return without throwing; it gates every
     * MiStat call below and blocks a second initialize.
     */
    private boolean xiaomiUtInitialized = false;

    /**
     * 初始化小米ut
     */
    public void initXiaomiSdk(final Application app, Bundle meta) {
        // Stays null when meta is null or has no entry under the key "3", and is then passed to
        // initialize unchanged.
        String channel = null;
        if (meta != null) {
            channel = meta.getString(channelKey);
        }

        // The comparison ignores case, so "XIAOMI" also enables reporting; a null usePlatform
        // gives false.
        xiaomiUtEnabled = platformName.equalsIgnoreCase(PlatformInfo.getInstance().usePlatform);

        if (xiaomiUtEnabled) {
            try {
                // A repeated call or a null app returns here, which also skips the callback
                // registration below.
                if (xiaomiUtInitialized || app == null) {
                    Log.d("XiaomiSdkManager", "initXiaoMiSDK error "
                            + " mIsXiaoMiUtInit:" + xiaomiUtInitialized + " app:" + app);
                    return;
                }

                if (BusinessConfig.DEBUG) {
                    MiStatInterface.enableLog();
                }

                MiStatInterface.initialize(app, CIBN_XIAOMI_APPID,
                        CIBN_XIAOMI_APPKEY, channel);
                String xiaomiDeviceId = MiStatInterface.getDeviceID(app);
                // Set after getDeviceID, so an exception from either SDK call leaves the flag
                // false and a later initXiaomiSdk call retries initialize.
                xiaomiUtInitialized = true;
                // Must follow the flag assignment, because enableRealtimeReport does nothing while
                // the flag is false.
                if (UtUtils.isUtRealTimeTurnOn()) {
                    enableRealtimeReport();
                }
                Log.d("XiaomiSdkManager", "initXiaoMiSDK"
                        + " xiaomiDeviceId :" + xiaomiDeviceId + " debug:"
                        + BusinessConfig.DEBUG + " isUtRealTimeTurnOn:" + UtUtils.isUtRealTimeTurnOn()
                        + "usePlatform:" + PlatformInfo.getInstance().usePlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached after a successful init, and also when init threw, in which case the
            // callbacks run but record nothing until a later init succeeds. Registered only once.
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new LifecycleCallbacks();
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }

        // Runs on every path except the early return above, including when the platform does not
        // match.
        YLog.d("XiaomiSdkManager", "initXiaoMiSDK "
                + " init app" + app + " channel:" + channel
                + " mIsXiaoMiUtInit:" + xiaomiUtInitialized + " m_IsXiaomiUtEnable:"
                + xiaomiUtEnabled + "usePlatform:" + PlatformInfo.getInstance().usePlatform);
    }

    protected void enableRealtimeReport() {
        YLog.d("XiaomiSdkManager", "enableRealtimeReport mIsXiaoMiUtInit:" + xiaomiUtInitialized);
        try {
            // Keeps the policy call from reaching an SDK that has not been initialized.
            if (xiaomiUtInitialized) {
                // 实时上报
                MiStatInterface.setUploadPolicy(0, 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * activity resume
     */
    public void recordPageStart(Context context, String pageName) {
        YLog.d("XiaomiSdkManager", "recordXiaomiPageStart pageName:" + pageName + " context:"
                + context + " mIsXiaoMiUtInit:" + xiaomiUtInitialized);
        try {
            // SDK exceptions are caught and logged, so a statistics failure never propagates into
            // the activity's resume.
            if (xiaomiUtInitialized) {
                MiStatInterface.recordPageStart(context, pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiaomiSdkManager", "recordXiaomiPageStart:" + e.toString());
        }
    }

    /**
     * activity pause
     */
    public void recordPageEnd() {
        YLog.d("XiaomiSdkManager", "recordXiaomiPageEnd pageName:");
        try {
            // Runs on every pause, even when initialization never succeeded; in that case the
            // method only logs.
            if (xiaomiUtInitialized) {
                MiStatInterface.recordPageEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiaomiSdkManager", "recordXiaomiPageEnd:" + e.toString());
        }
    }

    /**
     * Only resume and pause report anything; the other callbacks are intentionally empty.
     */
    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d("XiaomiSdkManager", "XiaomiSdkActivityLifecycleCallback onActivityResumed activity:" + activity);
            // A null activity keeps "default_pagename"; otherwise, for example, a resumed
            // MainActivity of no special type is reported as "MainActivity".
            String pageName = defaultPageName;
            if (activity != null) {
                if (activity instanceof com.ut.mini.a) {
                    pageName = ((com.ut.mini.a) activity).b();
                } else {
                    pageName = activity.getClass().getSimpleName();
                }
            }
            getInstance().recordPageStart(activity, pageName);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d("XiaomiSdkManager", "XiaomiSdkActivityLifecycleCallback onActivityPaused activity:" + activity);
            getInstance().recordPageEnd();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    }

}
