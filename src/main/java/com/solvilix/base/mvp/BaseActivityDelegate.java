/*
 * Holds an activity, its component, and a registry of plugins. Each plugin is stored under the
 * first PluginHost interface found on its class, so collaborators can fetch it by that interface
 * through getPlugin.
 */
package com.solvilix.base.mvp;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivityDelegate<E extends Component> implements PluginHost<E> {

    protected final String tag = this.getClass().getSimpleName();

    private Activity activity;

    private E component;

    private Map<Class, PluginHost> plugins = new HashMap<Class, PluginHost>();

    public BaseActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    @Override
    public void setComponent(E component) {
        this.component = component;
    }

    protected E getComponent() {
        return component;
    }

    public void attachPlugin(PluginHost plugin) {
        if (plugins != null) {
            Class key = resolvePluginKey(plugin.getClass());
            if (key != null) {
                // Attaching a second plugin that resolves to the same key replaces the first one.
                plugins.put(key, plugin);
            }
        }
    }

    /**
     * Searches depth-first. It returns the class itself if it is a PluginHost interface, otherwise
     * checks its interfaces in declaration order, then its superclass. For example, a class
     * implementing an interface FooPlugin that extends PluginHost is keyed by FooPlugin. If
     * nothing qualifies, the result is null and the plugin is not registered.
     */
    private Class resolvePluginKey(Class cls) {
        if (cls.isInterface() && PluginHost.class.isAssignableFrom(cls)) {
            return cls;
        }

        Class[] interfaces = cls.getInterfaces();
        for (Class c : interfaces) {
            Class key = resolvePluginKey(c);
            if (key != null) {
                return key;
            }
        }

        if (cls.getSuperclass() != null) {
            Class key = resolvePluginKey(cls.getSuperclass());
            if (key != null) {
                return key;
            }
        }

        return null;
    }

    @Override
    public <V extends PluginHost> V getPlugin(Class<V> key) {
        return plugins != null ? (V) plugins.get(key) : null;
    }
}
