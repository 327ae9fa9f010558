package com.calbetra.agileplugin.redirect;

import android.content.Context;
import android.content.res.Resources;

// 拦截 Toast类的方法，如果当前处于插件模式，使用宿主Application
public class Toast {

    // 静态方法makeText
    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        // In plugin mode the toast is built on the host application instead of the caller's
        // context.
        if(Redirect.isPluginMode()){
            return android.widget.Toast.makeText(Redirect.getHostApplication(), text, duration);
        }else{
            return android.widget.Toast.makeText(context, text, duration);
        }
    }
    // 静态方法makeText
    public static android.widget.Toast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        if(Redirect.isPluginMode()){
            // resId is resolved through the caller's resources, so a plugin resource id works; the
            // toast itself is built on the host application.
            return android.widget.Toast.makeText(Redirect.getHostApplication(), context.getResources().getText(resId), duration);
        }else{
            return android.widget.Toast.makeText(context, resId, duration);
        }
    }
}
