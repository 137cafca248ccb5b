/*
 * Gives an activity one root PresenterNode that acts as a registry of Factory objects. Each object
 * is found by the Factory subinterface it implements. initMvp creates the root and registers two
 * reflective factories: one builds views through an Activity constructor, and the other builds
 * models through a Context constructor. getMvpHost calls initMvp on first use. The router, event
 * bus, route, task and event helpers all reach the same registry. registerComponent, registerModel
 * and the getPresenter methods do nothing, or return null, until the root exists.
 */
package com.solvilix.tools.mvp;

import android.app.Activity;
import android.content.Context;

import com.solvilix.tools.annotation.CallOnce;
import com.solvilix.tools.mvp.model.BaseMvpModel;
import com.solvilix.tools.mvp.view.BaseMvpView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class BaseMvpActivity extends RxAppCompatActivity {

    private PresenterNode presenters;

    @CallOnce
    public PresenterNode initMvp() {
        // A second call replaces the root, so factories registered earlier can no longer be
        // reached.
        presenters = new PresenterNode(null);
        // This anonymous factory is stored under the ViewFactory key, so
        // getPresenter(ViewFactory.class) returns it.
        registerComponent(new ViewFactory<BaseMvpView>() {
            @Override
            public BaseMvpView create(Class<BaseMvpView> aClass) {
                try {
                    // The view class needs a public constructor that takes exactly an Activity.
                    // Any reflection failure is rethrown unchecked.
                    Constructor constructor = aClass.getConstructor(Activity.class);
                    return (BaseMvpView) constructor.newInstance(BaseMvpActivity.this);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        registerModel(new ModelFactory<BaseMvpModel>() {
            @Override
            public BaseMvpModel create(Class<BaseMvpModel> aClass) {
                try {
                    // The model class needs a public constructor declared with a Context
                    // parameter. The activity is passed in as that context.
                    Constructor constructor = aClass.getConstructor(Context.class);
                    return (BaseMvpModel) constructor.newInstance(BaseMvpActivity.this);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return presenters;
    }

    protected void registerComponent(Factory<?, ?> factory) {
        if (presenters != null) {
            presenters.addPresenter(factory);
        }
    }

    /**
     * This behaves the same as registerComponent. The key comes from the factory's interface, not
     * from which method is called.
     */
    protected void registerModel(Factory<?, ?> factory) {
        if (presenters != null) {
            presenters.addPresenter(factory);
        }
    }

    /**
     * Returns null before initMvp runs. The search starts at the root and goes down through its
     * children.
     */
    protected <T extends Factory> T getPresenter(Class<T> clazz) {
        if (presenters != null) {
            return presenters.getPresenter(clazz);
        }
        return null;
    }

    protected <T extends Factory> List<T> getPresenters(Class<T> clazz) {
        if (presenters != null) {
            return presenters.getPresenters(clazz);
        }
        return null;
    }

    /**
     * The root node, made on first use. Routes, tasks and events that the activity and its
     * presenters share are registered in it and found by their Factory subinterface.
     */
    public PresenterNode getMvpHost() {
        if (presenters == null) {
            initMvp();
        }
        return presenters;
    }

    public PresenterNode getRouter() {
        return getMvpHost();
    }

    public PresenterNode getEventBus() {
        return getMvpHost();
    }

    /**
     * Unlike registerComponent, this goes through getMvpHost, so it creates the root if needed.
     */
    protected void addRoute(Factory<?, ?> route) {
        getMvpHost().addPresenter(route);
    }

    protected void registerRoute(Factory<?, ?> route) {
        addRoute(route);
    }

    protected void addTask(Factory<?, ?> task) {
        addRoute(task);
    }

    protected <T extends Factory> T findRoute(Class<T> clazz) {
        return getMvpHost().getPresenter(clazz);
    }

    protected <T extends Factory> T getRoute(Class<T> clazz) {
        return findRoute(clazz);
    }

    protected <T extends Factory> T getTask(Class<T> clazz) {
        return findRoute(clazz);
    }

    protected <T extends Factory> T findEvent(Class<T> clazz) {
        return findRoute(clazz);
    }

    @Override
    protected void onDestroy() {
        // After destroy the node's maps are null, so later adds are ignored and lookups return
        // null. The field still points to the node, so getMvpHost does not rebuild it.
        if (presenters != null) {
            presenters.destroy();
        }
        super.onDestroy();
    }
}
