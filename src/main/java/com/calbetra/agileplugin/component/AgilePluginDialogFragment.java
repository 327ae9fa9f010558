/*
 * Provides a DialogFragment base whose lifecycle overrides hand plugin-aware context to the "_"
 * hooks that subclasses override. onAttach(Activity) asks AgilePluginRuntime for the plugin
 * activity behind the host activity. If it is one, plugin mode turns on and mAttachContext becomes
 * that activity, and the text, resource, inflation and view paths then use it instead of the
 * framework's attached activity. onAttach(Context) only records the context. onCreate delivers
 * _onAttach(Context) itself when onAttach(Activity) never ran.
 */
package com.calbetra.agileplugin.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AgilePluginDialogFragment extends DialogFragment {

    private Activity mAttachActivity = null;
    private Context mAttachContext = null;
    private boolean mIsPluginMode = false;
    /**
     * Set once _onAttach(Context) has been delivered, so onCreate does not deliver it a second
     * time.
     */
    private boolean mCalled = false;

    // When set, lifecycle calls are also forwarded to the framework implementation
    private boolean mCallSuper = false;
    @TargetApi(Build.VERSION_CODES.M)
    public Context _getContext() {
        return mIsPluginMode ? mAttachActivity : super.getContext();
    }
    public Activity _getActivity() {
        return  mIsPluginMode ? mAttachActivity : super.getActivity();
    }
    public Resources _getResources() {
        // In plugin mode, resources come from the plugin activity rather than the activity the
        // framework attached; this relies on onAttach(Activity) having set mAttachActivity.
        return mIsPluginMode ? mAttachActivity.getResources() : super.getResources();
    }
    public CharSequence _getText(int resId) {
        return mIsPluginMode ? mAttachActivity.getResources().getText(resId) : super.getText(resId);
    }
    public String _getString(int resId) {
        return mIsPluginMode ? mAttachActivity.getResources().getString(resId) : super.getString(resId);
    }
    public String _getString(int resId, Object... formatArgs) {
        return mIsPluginMode ? mAttachActivity.getResources().getString(resId, formatArgs) :
                super.getString(resId, formatArgs);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void _onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }
    public void _onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }
    /**
     * Empty hook for subclasses; in plugin mode it receives the plugin activity's base context.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void _onAttach(Context context) {
    }
    /**
     * The default hooks call the framework method, which satisfies the framework's check that
     * super was called. An override of _onAttach(Activity) or _onCreate must therefore call its
     * super unless mCallSuper is set.
     */
    public void _onAttach(Activity activity) {
        super.onAttach(activity);
    }
    public void _onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Returns null by default, so the dialog fragment supplies no view unless a subclass overrides
     * this.
     */
    public View _onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        if(mIsPluginMode) {
            // In plugin mode, the stored attach context, here the plugin activity, replaces the
            // context the framework passes.
            _onInflate(mAttachContext, attrs, savedInstanceState);
        } else {
            _onInflate(context, attrs, savedInstanceState);
        }
        if(mCallSuper) {
            super.onInflate(context, attrs, savedInstanceState);
        }
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        if(mIsPluginMode) {
            _onInflate(mAttachActivity, attrs, savedInstanceState);
        } else {
            _onInflate(activity, attrs, savedInstanceState);
        }

        if(mCallSuper) {
            super.onInflate(activity, attrs, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In plugin mode, the inflater is cloned onto the plugin activity, so the views it
        // inflates take that activity as their context.
        return mIsPluginMode ? _onCreateView(inflater.cloneInContext(mAttachActivity), container, savedInstanceState) :
                _onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Covers a fragment that only got onAttach(Context): the Context hook still fires once,
        // before _onCreate.
        if(!mCalled) {
            _onAttach(mAttachContext);
            mCalled = true;
        }
        _onCreate(savedInstanceState);

        if(mCallSuper) {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        // Only recorded here. When an activity hosts the fragment, the framework's
        // onAttach(Context) goes on to call onAttach(Activity), whose non-plugin branch reads this
        // value.
        mAttachContext = context;
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        mCalled = true;
        // getPluginActivity returns its argument unchanged when the activity has no such method,
        // so for an ordinary host activity mAttachActivity is that activity itself.
        mAttachActivity = AgilePluginRuntime.getPluginActivity(activity);
        if(AgilePluginRuntime.isPluginActivity(mAttachActivity)) {
            mIsPluginMode = true;
            mAttachContext = mAttachActivity;
            // The Context hook gets the base context here, while mAttachContext keeps the activity
            // for later onInflate calls.
            _onAttach(mAttachActivity.getBaseContext());
        } else {
            _onAttach(mAttachContext);
        }

        // The framework onAttach is reached through the hook with the resolved plugin activity,
        // not the activity the framework passed in.
        _onAttach(mAttachActivity);

        if(mCallSuper) {
            super.onAttach(activity);
        }
    }
}
