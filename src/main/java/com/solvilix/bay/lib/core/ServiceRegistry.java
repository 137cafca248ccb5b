/*
 * Keeps one process-wide map from a class key to a service object, with the single instance
 * created lazily under double-checked locking. register stores entries and get casts them back to
 * the requested type.
 */
package com.solvilix.bay.lib.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry implements ComponentRegistry {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile ServiceRegistry instance;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }

    @Override
    public void register(Class<?> serviceInterface, Object service) {
        // A null key is dropped without effect instead of reaching ConcurrentHashMap, which
        // rejects null keys.
        if (serviceInterface != null) {
            services.put(serviceInterface, service);
        }
    }

    public <T> T get(Class<T> cls) {
        // Unchecked cast: the caller gets whatever was stored under exactly cls, or null when
        // nothing was.
        return cls == null ? null : (T) services.get(cls);
    }
}
