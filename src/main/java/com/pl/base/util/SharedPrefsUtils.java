/*
 * Static read and write helpers over one private preferences file whose name is the mutable static
 * field, reopened by name on every call. putValue picks the typed setter from the value's runtime
 * class. It then saves through EditorApplier, which calls apply when Editor has that method and
 * commit otherwise. Changing preferenceFileName redirects all later reads and writes.
 */
package com.pl.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsUtils
{
    /**
     * Public and non-final; every method reads it at call time.
     */
    public static String preferenceFileName = "share_data";

    // 有apply方法时使用apply，否则使用commit
    private static class EditorApplier
    {
        /**
         * Looked up once, when the nested class is first used; null if Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod()
        {
            try
            {
                Class<Editor> clazz = Editor.class;
                return clazz.getMethod("apply");
            }
            catch (NoSuchMethodException unused)
            {
            }
            return null;
        }

        /**
         * A successful reflective apply returns early, so commit is not also run. Any invoke
         * failure falls through to the synchronous commit.
         */
        public static void applyOrCommit(Editor editor)
        {
            try
            {
                if (null != applyMethod)
                {
                    applyMethod.invoke(editor);
                    return;
                }
            }
            catch (IllegalArgumentException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
            editor.commit();

        }
    }

    public static String getString(Context context, String key, String defaultValue)
    {
        SharedPreferences sp = context
                .getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // Reading a key stored with another type throws ClassCastException, e.g. getLong on a
        // value saved through putValue as an Integer.
        return sp.getString(key, defaultValue);
    }
    public static long getLong(Context context, String key,
                                long defaultValue) {
        SharedPreferences sp = context
                .getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }
    public static boolean getBoolean(Context context, String key,
                                      boolean defaultValue)
    {
        SharedPreferences sp = context
                .getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        return sp.getBoolean(key, defaultValue);
    }

    public static void putValue(Context context, String key, Object obj)
    {
        SharedPreferences sp = context
                .getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        Editor edt = sp.edit();
        // Any other type is stored as its toString text. A Double 3.5 becomes "3.5" and must be
        // read back with getString.
        if (obj != null)
        {
            if (obj instanceof String)
            {
                edt.putString(key, (String) obj);
            }
            else if (obj instanceof Integer)
            {
                edt.putInt(key, (Integer) obj);

            }
            else if (obj instanceof Boolean)
            {
                edt.putBoolean(key, (Boolean) obj);
            }
            else if (obj instanceof Float)
            {
                edt.putFloat(key, (Float) obj);
            }
            else if (obj instanceof Long)
            {
                edt.putLong(key, (Long) obj);
            }
            else
            {
                edt.putString(key, obj.toString());
            }
        }
        else
        {
            // Putting a null string removes the key, so later reads return the caller's default.
            edt.putString(key, null);
        }

        EditorApplier.applyOrCommit(edt);
    }


}
