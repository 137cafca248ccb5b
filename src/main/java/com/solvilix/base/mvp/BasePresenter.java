/*
 * Base presenter that creates its model at construction, keeps plugins keyed by interface, and
 * collects Rx subscriptions. start simply calls onStart. destroy runs in a fixed order: it clears
 * the plugins and subscriptions, calls onDestroy, and finally releases the model.
 */
package com.solvilix.base.mvp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 简单的presenter具体实现，只是持有插件的引用，并未实现具体的控制器
 *
 * @param <M> 附属Model类型
 */
public abstract class BasePresenter<M extends Releasable> implements Presenter {

    protected final String tag = this.getClass().getSimpleName();

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 持有插件
     */
    private Map<Class, PluginHost> plugins = new HashMap<Class, PluginHost>();

    private M model;


    public BasePresenter() {
        // Runs from the superclass constructor, before subclass field initializers, so createModel
        // must not rely on subclass fields. A null model is allowed and is skipped on destroy.
        this.model = createModel();
    }

    @Override
    public void attachPlugin(PluginHost plugin) {
        if (plugins != null) {
            Class key = resolvePluginKey(plugin.getClass());
            if (key != null) {
                plugins.put(key, plugin);
            }
        }
    }

    /**
     * 设定 attachPlugin分发规则
     */
    private Class resolvePluginKey(final Class cls) {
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



    protected final <V extends PluginHost> V getPlugin(Class<V> key) {
        return plugins != null ? (V) plugins.get(key) : null;
    }




    @Override
    public final void start() {
        onStart();
    }

    /***
     *释放
     */
    @Override
    public final void destroy() {
        if (plugins != null) {
            plugins.clear();
            // After the map is nulled, attachPlugin does nothing, getPlugin returns null, and
            // arePluginsReady returns false.
            plugins = null;
        }

        if (subscriptions != null) {
            // clear unsubscribes everything but leaves the composite usable, so subscriptions
            // added after destroy are still accepted.
            subscriptions.clear();
        }

        onDestroy();

        if(model != null) {
            model.release();
        }
    }

    protected abstract void onStart();

    protected abstract void onDestroy();

    protected abstract M createModel();

    /**
     * False after destroy; otherwise true unless some stored value is null, so an empty map counts
     * as ready.
     */
    protected final boolean arePluginsReady() {
        if (plugins != null) {
            Iterator<PluginHost> iterator = plugins.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    protected final void addSubscription(Subscription subscription) {
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    protected final M getModel() {
        return model;
    }


}
