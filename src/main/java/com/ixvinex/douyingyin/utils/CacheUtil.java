/*
 * Wraps one private SharedPreferences file per name and keeps a single wrapper per name for the
 * life of the process, so all callers using a name share it. Missing keys read as an empty string
 * or an empty set. Writes and removals use apply, which changes memory at once and saves to disk
 * later.
 */
package com.ixvinex.douyingyin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvinex.douyingyin.DouYingApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 键值缓存：应用的 SharedPreferences，每个名字一份（getInstance() 为默认的一份）
 */
public class CacheUtil {

    private static final String DEFAULT_NAME = "douyingyin_cache";
    /**
     * Keyed by preferences name and only touched inside the synchronized getInstance(String),
     * which keeps two threads from building two wrappers for one name.
     */
    private static final Map<String, CacheUtil> instances = new HashMap<>();

    private final SharedPreferences sp;

    private CacheUtil(String name) {
        sp = DouYingApp.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static CacheUtil getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized CacheUtil getInstance(String name) {
        CacheUtil cache = instances.get(name);
        if (cache == null) {
            cache = new CacheUtil(name);
            instances.put(name, cache);
        }
        return cache;
    }

    /**
     * 没有这个键时返回 ""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * 没有这个键时返回空集合；返回的是副本
     */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(sp.getStringSet(key, new HashSet<String>()));
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
