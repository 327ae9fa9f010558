/*
 * Provides an Activity base class whose nested helper calls lifecycle, window, key and touch
 * callbacks on a given object through reflection instead of a direct super call. Each helper looks
 * up a public method by a fixed name and signature on the object's runtime class and invokes it on
 * that object, so the object must expose those methods publicly. Failures are printed and
 * swallowed. Void helpers then simply return, boolean helpers return false, and the view helper
 * returns null. No state is kept between calls, and the method is looked up again on every call.
 */
package com.calbetra.agileplugin.component;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.Method;

/**
 *
 * 去掉super.xx，通过反射机制调用子类的superXxx方法；
 * 由SuperPluginActivity子类化CompatPluginActivity
 *
 */
public class SuperPluginActivity extends CompatPluginActivity {

    /**
     * Stateless static helpers. Every method takes the target as a plain Object, so the exact
     * method name and parameter types must match a public method on the target's class, or the
     * call silently falls back to the default result.
     */
    static class Super {

        static void onRestoreInstanceState(Object object, Bundle savedInstanceState) {
            try {
                // getMethod searches public methods only, including inherited ones, so a private
                // or protected superOnRestoreInstanceState is not found and a
                // NoSuchMethodException is caught below.
                Method method = object.getClass().getMethod("superOnRestoreInstanceState", Bundle.class);
                method.invoke(object, savedInstanceState);
            } catch (Exception e) {
                // The catch covers a missing method, access errors and any exception thrown inside
                // the target, which reflection wraps in InvocationTargetException, so nothing
                // reaches the caller.
                e.printStackTrace();
            }
        }

        static void showLoadingView(Object object) {
            try {
                // Unlike its neighbours, this helper looks up showLoadingView itself rather than a
                // super-prefixed name, so it runs the target's own public showLoadingView.
                Method method = object.getClass().getMethod("showLoadingView");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onCreate(Object object, Bundle savedInstanceState) {
            try {
                // The Bundle.class parameter type must match exactly; a target declaring
                // superOnCreate with a different parameter type is not found.
                Method method = object.getClass().getMethod("superOnCreate", Bundle.class);
                method.invoke(object, savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onPostCreate(Object object, Bundle savedInstanceState) {
            try {
                Method method = object.getClass().getMethod("superOnPostCreate", Bundle.class);
                method.invoke(object, savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onStart(Object object) {
            try {
                Method method = object.getClass().getMethod("superOnStart");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onRestart(Object object) {
            try {
                Method method = object.getClass().getMethod("superOnRestart");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onResume(Object object) {
            try {
                Method method = object.getClass().getMethod("superOnResume");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onPostResume(Object object) {
            try {
                Method method = object.getClass().getMethod("superOnPostResume");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onPause(Object object) {
            try {
                Method method = object.getClass().getMethod("superOnPause");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onStop(Object object) {
            try {
                Method method = object.getClass().getMethod("superOnStop");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onDestroy(Object object) {
            try {
                Method method = object.getClass().getMethod("superOnDestroy");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onSaveInstanceState(Object object, Bundle outState) {
            try {
                Method method = object.getClass().getMethod("superOnSaveInstanceState", Bundle.class);
                method.invoke(object, outState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onConfigurationChanged(Object object, Configuration newConfig) {
            try {
                Method method = object.getClass().getMethod("superOnConfigurationChanged", Configuration.class);
                method.invoke(object, newConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onLowMemory(Object object) {
            try {
                Method method = object.getClass().getMethod("superOnLowMemory");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onTrimMemory(Object object,int level) {
            try {
                // int.class selects a method with a primitive int parameter, and invoke unboxes
                // the autoboxed level back to int.
                Method method = object.getClass().getMethod("superOnTrimMemory", int.class);
                method.invoke(object,level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void onAttachFragment(Object object,android.app.Fragment fragment) {
            try {
                // Matches only the framework android.app.Fragment type, so a method taking any
                // other Fragment class is not found.
                Method method = object.getClass().getMethod("superOnAttachFragment", android.app.Fragment.class);
                method.invoke(object,fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
         * Window Callback
         */
        static void onWindowAttributesChanged(Object object,WindowManager.LayoutParams params) {
            try {
                // Window callback path: attribute changes are forwarded unchanged to the target's
                // public superOnWindowAttributesChanged.
                Method method = object.getClass().getMethod("superOnWindowAttributesChanged", WindowManager.LayoutParams.class);
                method.invoke(object,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
         * LayoutInflater.Factory2
         */
        static View onCreateView(Object object,View parent, String name, Context context, AttributeSet attrs) {
            // Starts at null so that any lookup or invocation failure returns no view, and the
            // caller's inflation proceeds as if no view was created.
            View view = null;
            try {
                Method method = object.getClass().getMethod("superOnCreateView", View.class ,String.class, Context.class, AttributeSet.class);
                // The cast fails inside the try if the target returns something that is not a
                // View, which also yields null.
                view = (View) method.invoke(object, parent, name, context, attrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /*
         * Activity main method
         */
        static boolean dispatchKeyEvent(Object object,KeyEvent event) {
            // Default returned when the method is missing or throws: the event is reported as not
            // handled.
            boolean result = false;
            try {
                Method method = object.getClass().getMethod("superDispatchKeyEvent", KeyEvent.class);
                // Casting to Boolean and then unboxing throws inside the try if the target returns
                // null, so result stays false in that case.
                result = (Boolean) method.invoke(object,event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean dispatchKeyShortcutEvent(Object object,KeyEvent event) {
            boolean result = false;
            try {
                Method method = object.getClass().getMethod("superDispatchKeyShortcutEvent", KeyEvent.class);
                result = (Boolean) method.invoke(object,event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean dispatchTouchEvent(Object object,MotionEvent ev) {
            boolean result = false;
            try {
                Method method = object.getClass().getMethod("superDispatchTouchEvent", MotionEvent.class);
                result = (Boolean) method.invoke(object,ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean dispatchTrackballEvent(Object object,MotionEvent ev) {
            boolean result = false;
            try {
                Method method = object.getClass().getMethod("superDispatchTrackballEvent", MotionEvent.class);
                result = (Boolean) method.invoke(object,ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean dispatchGenericMotionEvent(Object object,MotionEvent ev) {
            boolean result = false;
            try {
                Method method = object.getClass().getMethod("superDispatchGenericMotionEvent", MotionEvent.class);
                result = (Boolean) method.invoke(object,ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean dispatchPopulateAccessibilityEvent(Object object,AccessibilityEvent event) {
            boolean result = false;
            try {
                Method method = object.getClass().getMethod("superDispatchPopulateAccessibilityEvent", AccessibilityEvent.class);
                result = (Boolean) method.invoke(object,event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /*
         * KeyEvent callback
         */
        static boolean onKeyDown(Object object,int keyCode, KeyEvent event) {
            boolean result = false;
            try {
                // Both parameter types must match in order, int then KeyEvent; keyCode is boxed
                // for invoke and unboxed again by reflection.
                Method method = object.getClass().getMethod("superOnKeyDown", int.class, KeyEvent.class);
                result = (Boolean) method.invoke(object,keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean onKeyLongPress(Object object,int keyCode, KeyEvent event) {
            boolean result = false;
            try {
                Method method = object.getClass().getMethod("superOnKeyLongPress", int.class, KeyEvent.class);
                result = (Boolean) method.invoke(object,keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean onKeyUp(Object object,int keyCode, KeyEvent event) {
            boolean result = false;
            try {
                Method method = object.getClass().getMethod("superOnKeyUp", int.class, KeyEvent.class);
                result = (Boolean) method.invoke(object,keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean onKeyMultiple(Object object,int keyCode, int repeatCount, KeyEvent event) {
            boolean result = false;
            try {
                // The signature needs two int parameters before the KeyEvent, matching keyCode and
                // repeatCount in that order.
                Method method = object.getClass().getMethod("superOnKeyMultiple", int.class, int.class, KeyEvent.class);
                result = (Boolean) method.invoke(object,keyCode, repeatCount, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static void onBackPressed(Object object) {
            try {
                // Void and taking no arguments, so a failure here leaves back handling undone
                // without any signal to the caller.
                Method method = object.getClass().getMethod("superOnBackPressed");
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
         * Key Shortcut
         */
        static boolean onKeyShortcut(Object object,int keyCode, KeyEvent event) {
            boolean result = false;
            try {
                // Key shortcut path; false on any failure means the shortcut is treated as
                // unhandled.
                Method method = object.getClass().getMethod("superOnKeyShortcut", int.class, KeyEvent.class);
                result = (Boolean) method.invoke(object,keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /*
         * Touch event
         */
        static boolean onTouchEvent(Object object,MotionEvent event) {
            boolean result = false;
            try {
                // Touch path; a missing superOnTouchEvent makes every touch report as unconsumed.
                Method method = object.getClass().getMethod("superOnTouchEvent", MotionEvent.class);
                result = (Boolean) method.invoke(object,event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean onTrackballEvent(Object object,MotionEvent event) {
            boolean result = false;
            try {
                // Same pattern for trackball events: exact MotionEvent parameter, false on any
                // failure.
                Method method = object.getClass().getMethod("superOnTrackballEvent", MotionEvent.class);
                result = (Boolean) method.invoke(object,event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        static boolean onGenericMotionEvent(Object object,MotionEvent event) {
            boolean result = false;
            try {
                // Last helper; it follows the same lookup, invoke and false-on-failure pattern as
                // the other MotionEvent helpers.
                Method method = object.getClass().getMethod("superOnGenericMotionEvent", MotionEvent.class);
                result = (Boolean) method.invoke(object,event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }


}
