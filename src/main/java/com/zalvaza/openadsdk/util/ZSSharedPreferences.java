/*
 * Key-value store over one private SharedPreferences file, shared through a lazily created
 * singleton. put picks the typed setter from the value's runtime class, and getObject picks the
 * typed getter from the default's class. A value must therefore be read back with a default of the
 * same type it was written with. Every write goes through the single editor made in the
 * constructor and is applied as soon as it is queued.
 */
package com.zalvaza.openadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * ZSSharedPreference
 *
 * <p>简单存储模块</p>
 */

public class ZSSharedPreferences {

    /**
     * All reads and writes go to the private preference file named by ZSConstant.ZALVAZA_PREF.
     */
    private SharedPreferences mPreferences;

    /**
     * One editor reused by put, remove and clear, each of which calls apply after its change.
     */
    private SharedPreferences.Editor editor;

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static ZSSharedPreferences mInstace;

    /**
     * 单例
     */

    public static ZSSharedPreferences getInstance(Context context) {

        if (mInstace == null) {
            mInstace = new ZSSharedPreferences(context);
        }
        return mInstace;

    }

    private ZSSharedPreferences(Context context) {

        mPreferences = context.getSharedPreferences(ZSConstant.ZALVAZA_PREF, Context.MODE_PRIVATE);

        editor = mPreferences.edit();

    }

    /**
     * Types other than the five handled ones are stored as their toString text, so a Double 1.5
     * becomes the string "1.5"; a null value fails on that toString call.
     */
    public void put(String key, Object o) {
        if (o instanceof String) {
            editor.putString(key, (String) o);
        } else if (o instanceof Integer) {
            editor.putInt(key, (Integer) o);
        } else if (o instanceof Boolean) {
            editor.putBoolean(key, (Boolean) o);
        } else if (o instanceof Float) {
            editor.putFloat(key, (Float) o);
        } else if (o instanceof Long) {
            editor.putLong(key, (Long) o);
        } else {
            editor.putString(key, o.toString());
        }
        editor.apply();
    }

    /**
     * Reading a key with a getter for a different stored type throws ClassCastException, so
     * getObject(key, 0L) on a key written as a String fails. An unrecognised default type reads a
     * string with an empty default and ignores the given object.
     */
    public Object getObject(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return mPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mPreferences.getLong(key, (Long) defaultObject);
        } else {
            return mPreferences.getString(key, "");
        }

    }

    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

    public void clear() {
        editor.clear();
        editor.apply();
    }

    public boolean contain(String key) {
        return mPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }
}
