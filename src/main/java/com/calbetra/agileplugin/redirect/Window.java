/*
 * Routes two Window calls through the plugin's resources in plugin mode, and falls back to the
 * original Window method otherwise.
 */
package com.calbetra.agileplugin.redirect;

// 拦截 Window类的方法，如果当前处于插件模式，使用插件的Resources和Context
public class Window {

    // 成员方法setBackgroundDrawableResource
    public static void setBackgroundDrawableResource(android.view.Window window, int resId) {
        if (Redirect.isPluginMode()) {
            window.setBackgroundDrawable(Redirect.getResources().getDrawable(resId));
        } else {
            window.setBackgroundDrawableResource(resId);
        }
    }

    // 成员方法setContentView
    public static void setContentView(android.view.Window window, int layoutResId) {
        if (Redirect.isPluginMode()) {
            // A clone of the window's inflater bound to the plugin Context resolves the plugin
            // layout id. Inflating with a null parent means the root view's layout params are not
            // applied.
            window.setContentView(window.getLayoutInflater().cloneInContext(Redirect.getContext()).inflate(layoutResId, null));
        } else {
            window.setContentView(layoutResId);
        }
    }
}
