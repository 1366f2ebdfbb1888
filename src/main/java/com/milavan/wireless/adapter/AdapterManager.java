/*
 * Process-wide registry keyed by interface class: registerAdapter() stores an implementation,
 * replacing any earlier one for that class, and findAdapter() returns it typed.
 */
package com.milavan.wireless.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the host's implementations of adapter interfaces, such as the image loader.
 */
public class AdapterManager {

    private static final AdapterManager INSTANCE = new AdapterManager();

    private final Map<Class<?>, Object> mAdapters = new ConcurrentHashMap<>();

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    public <T> void registerAdapter(Class<T> type, T adapter) {
        mAdapters.put(type, adapter);
    }

    public <T> T findAdapter(Class<T> type) {
        // An unregistered type yields null, since Class.cast passes null through.
        return type.cast(mAdapters.get(type));
    }
}
