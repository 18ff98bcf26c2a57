// Stand-in for xUtils 2 (not served by any registry): fills @ViewInject fields by findViewById and binds @OnClick
// methods as click listeners, over the handler's class and its superclasses up to the framework classes.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private interface ViewFinder {
        View find(int id);
    }

    public static void inject(View view) {
        injectInto(view, view::findViewById);
    }

    public static void inject(Activity activity) {
        injectInto(activity, activity::findViewById);
    }

    public static void inject(Object handler, View view) {
        injectInto(handler, view::findViewById);
    }

    public static void inject(Object handler, Activity activity) {
        injectInto(handler, activity::findViewById);
    }

    private static void injectInto(final Object handler, ViewFinder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) continue;
                View view = finder.find(viewInject.value());
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // A field that cannot hold the found view fails here with
                    // IllegalStateException, whereas xUtils logs such a failure and goes on to the
                    // next field.
                    throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName()
                            + ": " + view.getClass().getName(), e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                View.OnClickListener listener = v -> {
                    try {
                        if (method.getParameterTypes().length == 0) method.invoke(handler);
                        else method.invoke(handler, v);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                };
                for (int id : onClick.value()) {
                    View view = finder.find(id);
                    if (view != null) view.setOnClickListener(listener);
                }
            }
        }
    }

    private static boolean isFramework(String name) {
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
