package com.solvilix.tools.mvp.presenter;

import java.util.ArrayList;
import java.util.List;

import com.solvilix.tools.mvp.BaseMvpActivity;
import com.solvilix.tools.mvp.Factory;
import com.solvilix.tools.mvp.PresenterNode;
import com.solvilix.tools.mvp.ViewFactory;
import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.view.BaseMvpView;
import com.solvilix.tools.mvp.view.IMvpView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter holding its model, its view and the host: the activity's PresenterNode, through which
 * views are built and routes, tasks and events are shared with the activity and other presenters.
 * create() runs the setup hooks in order; destroy() runs the teardown hooks in the reverse order and
 * ends every added subscription. Presenters override the hook pair their code is written for.
 */
public abstract class BaseMvpPresenter<M extends IMvpModel, V extends IMvpView> implements IMvpPresenter {

    private M model;
    private V view;
    private List<IMvpView> views = new ArrayList<>();
    private PresenterNode host;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void setModel(M model) {
        this.model = model;
    }

    public M getModel() {
        return model;
    }

    public void setView(V view) {
        this.view = view;
    }

    /** Adds one more view; a presenter of several views (the home's pages) finds each by its type. */
    public void addView(IMvpView view) {
        views.add(view);
    }

    /**
     * The view set on this presenter if it is of the given type, else a new one from the host's
     * ViewFactory (null without a host).
     */
    @SuppressWarnings("unchecked")
    public <T> T getView(Class<T> clazz) {
        if (clazz.isInstance(view)) {
            return (T) view;
        }
        for (IMvpView added : views) {
            if (clazz.isInstance(added)) {
                return (T) added;
            }
        }
        ViewFactory factory = getPresenter(ViewFactory.class);
        return factory == null ? null : (T) factory.create(clazz);
    }

    protected <T> T findView(Class<T> clazz) {
        return getView(clazz);
    }

    protected <T> T createView(Class<T> clazz) {
        return getView(clazz);
    }

    public void setHost(PresenterNode host) {
        this.host = host;
    }

    /**
     * The host set on this presenter, else that of the activity its views belong to: the page
     * presenters of one screen share the screen's routes.
     */
    public PresenterNode getHost() {
        if (host == null) {
            IMvpView first = view != null ? view : views.isEmpty() ? null : views.get(0);
            if (first instanceof BaseMvpView && ((BaseMvpView) first).getActivity() instanceof BaseMvpActivity) {
                host = ((BaseMvpActivity) ((BaseMvpView) first).getActivity()).getMvpHost();
            }
        }
        return host;
    }

    public void setRouter(PresenterNode router) {
        setHost(router);
    }

    public void setLifecycleProvider(PresenterNode lifecycleProvider) {
        setHost(lifecycleProvider);
    }

    public void setEventBus(PresenterNode eventBus) {
        setHost(eventBus);
    }

    protected PresenterNode getEventBus() {
        return getHost();
    }

    /**
     * Registers in the host; without a host this does nothing and lookups return null.
     */
    protected void addRoute(Factory<?, ?> route) {
        if (getHost() != null) {
            host.addPresenter(route);
        }
    }

    protected void registerRoute(Factory<?, ?> route) {
        addRoute(route);
    }

    protected <T extends Factory> T getPresenter(Class<T> clazz) {
        return getHost() == null ? null : host.getPresenter(clazz);
    }

    protected <T extends Factory> T getRoute(Class<T> clazz) {
        return getPresenter(clazz);
    }

    protected <T extends Factory> T getTask(Class<T> clazz) {
        return getPresenter(clazz);
    }

    protected <T extends Factory> T findTask(Class<T> clazz) {
        return getPresenter(clazz);
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void create() {
        onCreate();
        onAttach();
        onBind();
        bindView();
        onBindView();
    }

    /** create() under the name the study room's discovery presenters call on their list presenters. */
    public void bind() {
        create();
    }

    public void unbind() {
        destroy();
    }

    public void destroy() {
        onUnbindView();
        unbindView();
        onUnbind();
        onDetach();
        onDestroy();
        subscriptions.clear();
    }

    protected void onCreate() {
    }

    protected void onAttach() {
    }

    protected void onBind() {
    }

    protected void bindView() {
    }

    protected void onBindView() {
    }

    protected void onUnbindView() {
    }

    protected void unbindView() {
    }

    protected void onUnbind() {
    }

    protected void onDetach() {
    }

    protected void onDestroy() {
    }
}
