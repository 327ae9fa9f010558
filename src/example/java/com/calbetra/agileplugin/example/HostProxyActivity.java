package com.calbetra.agileplugin.example;

import android.app.Activity;
import android.os.Bundle;

import com.calbetra.agileplugin.component.CompatPluginActivity;
import com.calbetra.agileplugin.component.SuperPluginActivity;

/**
 * Host stand-in: the proxy activity that a host runs a plugin activity inside. It answers
 * getActivityType() with 2 and hands the plugin activity out through getPluginActivity().
 */
public class HostProxyActivity extends Activity {

    private Activity mPluginActivity = null;

    public int getActivityType() {
        return 2;
    }

    public Activity getPluginActivity() {
        return mPluginActivity;
    }

    /**
     * The plugin activity is wired in before super.onCreate, so that the created event already
     * carries it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SuperPluginActivity pluginActivity = new SuperPluginActivity();
        PluginHost.attachBaseContext(pluginActivity, PluginHost.sPluginApplication);
        PluginHost.setField(pluginActivity, CompatPluginActivity.class, "mIsPluginMode", true);
        PluginHost.setField(pluginActivity, CompatPluginActivity.class, "mRealActivity", this);
        PluginHost.setField(pluginActivity, CompatPluginActivity.class, "mApplication", PluginHost.sPluginApplication);
        mPluginActivity = pluginActivity;
        super.onCreate(savedInstanceState);
    }
}
