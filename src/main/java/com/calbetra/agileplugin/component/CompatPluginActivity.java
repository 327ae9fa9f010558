/*
 * Provides a base activity for plugin code that runs either as an ordinary activity or, in plugin
 * mode, alongside mRealActivity as the activity the calls act on. Every forwarding method checks
 * mIsPluginMode on each call. When it is off, the method behaves as the framework does; when it is
 * on, the call goes to mRealActivity, so results, starts, finishes, transitions and window
 * requests act on that activity. The callbacks at the end are dropped in plugin mode rather than
 * forwarded. getActivityType lets AgilePluginRuntime recognise instances through reflection.
 */
package com.calbetra.agileplugin.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;

public class CompatPluginActivity extends Activity {

    /**
     * While true, every forwarding method dereferences mRealActivity, so it must be non-null
     * before plugin mode is switched on.
     */
    protected boolean mIsPluginMode = false;
    protected Context mApplication = null;
    protected Activity mRealActivity = null;

    /**
     * 1 marks a plugin activity for AgilePluginRuntime.isPluginActivity; a host's proxy answers 2.
     */
    public int getActivityType() {
        return 1;
    }

    /**
     * The "_" methods stand in for final framework methods; redirect.Activity calls them in
     * plugin mode.
     */
    public boolean _requestWindowFeature(int featureId) {
        // In plugin mode, the feature is requested on mRealActivity's window, so the framework's
        // rule applies to that activity: request it before that activity's content view is set.
        return !mIsPluginMode ? super.requestWindowFeature(featureId) : mRealActivity.requestWindowFeature(featureId);
    }

    /**
     * Results set in plugin mode land on mRealActivity, so they reach whoever started that
     * activity rather than this object.
     */
    public void _setResult(int resultCode) {
        if (!mIsPluginMode) {
            super.setResult(resultCode);
        } else {
            mRealActivity.setResult(resultCode);
        }
    }

    public void _setResult(int resultCode, Intent data) {
        if (!mIsPluginMode) {
            super.setResult(resultCode, data);
        } else {
            mRealActivity.setResult(resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void _requestPermissions(String[] permissions, int requestCode) {
        if (!mIsPluginMode) {
            super.requestPermissions(permissions, requestCode);
        } else {
            mRealActivity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Fully-drawn timing is reported for mRealActivity in plugin mode.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void reportFullyDrawn() {
        if (!mIsPluginMode) {
            super.reportFullyDrawn();
        } else {
            mRealActivity.reportFullyDrawn();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivity(intent, options);
        } else {
            mRealActivity.startActivity(intent, options);
        }
    }

    /**
     * Because mRealActivity makes the request, the framework delivers the result to
     * mRealActivity's onActivityResult and not to this object's.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            mRealActivity.startActivityForResult(intent, requestCode, options);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivities(intents, options);
        } else {
            mRealActivity.startActivities(intents, options);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // The boolean returned is mRealActivity's answer in plugin mode.
        return !mIsPluginMode ? super.startActivityIfNeeded(intent, requestCode, options) :
                mRealActivity.startActivityIfNeeded(intent, requestCode, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        return !mIsPluginMode ? super.startNextMatchingActivity(intent, options) :
                mRealActivity.startNextMatchingActivity(intent, options);
    }

    /**
     * The child and the fragment are passed on unchanged to mRealActivity.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityFromChild(Activity child, Intent intent, int requestCode,
                                                                       Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityFromChild(child, intent, requestCode, options);
        } else {
            mRealActivity.startActivityFromChild(child, intent, requestCode, options);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode,
                                                                            Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        } else {
            mRealActivity.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }


    /**
     * Reports mRealActivity's state in plugin mode; this object's own destroyed flag is not
     * consulted then.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isDestroyed() {
        return !mIsPluginMode ? super.isDestroyed() : mRealActivity.isDestroyed();
    }


    /**
     * In plugin mode, the finish variants act on mRealActivity and its task, and this object's
     * super implementation is not called.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void finishAffinity() {
        if (!mIsPluginMode) {
            super.finishAffinity();
        } else {
            mRealActivity.finishAffinity();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void finishAfterTransition() {
        if (!mIsPluginMode) {
            super.finishAfterTransition();
        } else {
            mRealActivity.finishAfterTransition();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void finishAndRemoveTask() {
        if (!mIsPluginMode) {
            super.finishAndRemoveTask();
        } else {
            mRealActivity.finishAndRemoveTask();
        }
    }

    /**
     * Still forwarded although deprecated, so a title colour set in plugin mode applies to
     * mRealActivity.
     */
    @Deprecated
    @Override
    public void setTitleColor(int textColor) {
        if (!mIsPluginMode) {
            super.setTitleColor(textColor);
        } else {
            mRealActivity.setTitleColor(textColor);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean requestVisibleBehind(boolean visible) {
        return !mIsPluginMode ? super.requestVisibleBehind(visible) : mRealActivity.requestVisibleBehind(visible);
    }

    /**
     * NameNotFoundException from either path reaches the caller unchanged.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent)
            throws PackageManager.NameNotFoundException {
        if (!mIsPluginMode) {
            super.setVrModeEnabled(enabled, requestedComponent);
        } else {
            mRealActivity.setVrModeEnabled(enabled, requestedComponent);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return !mIsPluginMode ? super.startActionMode(callback, type) : mRealActivity.startActionMode(callback, type);
    }

    /**
     * Up navigation and the parent intent both come from mRealActivity, so the parent declared for
     * that activity decides where up leads.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean navigateUpTo(Intent upIntent) {
        return !mIsPluginMode ? super.navigateUpTo(upIntent) : mRealActivity.navigateUpTo(upIntent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Intent getParentActivityIntent() {
        return !mIsPluginMode ? super.getParentActivityIntent() : mRealActivity.getParentActivityIntent();
    }

    /**
     * Postpone and resume both forward to the same activity, so a postponed enter transition is
     * resumed on the activity that postponed it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void postponeEnterTransition() {
        if (!mIsPluginMode) {
            super.postponeEnterTransition();
        } else {
            mRealActivity.postponeEnterTransition();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void startPostponedEnterTransition() {
        if (!mIsPluginMode) {
            super.startPostponedEnterTransition();
        } else {
            mRealActivity.startPostponedEnterTransition();
        }
    }

    /**
     * In plugin mode nothing is written to data here, and the framework's default assist data for
     * this object is skipped.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onProvideAssistData(Bundle data) {
        if (!mIsPluginMode) {
            super.onProvideAssistData(data);
        }
    }

    /**
     * Multi-window and picture-in-picture changes get no framework handling in plugin mode, even
     * for a subclass override that calls super.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (!mIsPluginMode) {
            super.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if (!mIsPluginMode) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        }
    }

    /**
     * In plugin mode, reentry and enter-animation callbacks do nothing, since no super call is
     * made.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (!mIsPluginMode) {
            super.onActivityReenter(resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onEnterAnimationComplete() {
        if (!mIsPluginMode) {
            super.onEnterAnimationComplete();
        }
    }

}
