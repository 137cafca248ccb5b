/*
 * Builds the home screen's four tabs (main, academy, discovery and user), each with its own child
 * presenter and view, and wires the home view's event listener to them. onCreate creates the
 * children and opens tab 0 in the model. initRn uses the main, academy and discovery presenters
 * created there, so it must run after onCreate; it registers the course and words routes, starts
 * the push token sync and passes the language key and React manager on. currentTab starts at -1
 * and decides when the main tab's soup is reloaded and campaign views are tracked. onDestroy
 * unregisters from the event bus, cancels both helpers and destroys all four child presenters.
 */
package com.solvilix.words.home.thiz.presenter;

import android.content.Context;
import android.view.View;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.app.sdk.home.academy.presenter.AcademyPresenter;
import com.solvilix.biz.app.sdk.home.academy.presenter.AcademyPresenterImpl;
import com.solvilix.biz.app.sdk.home.academy.view.AcademyViewImpl;
import com.solvilix.biz.app.sdk.home.discovery.presenter.DiscoveryPresenterImpl;
import com.solvilix.biz.app.sdk.home.discovery.view.DiscoveryViewImpl;
import com.solvilix.biz.app.sdk.home.user.model.UserModelImpl;
import com.solvilix.biz.app.sdk.home.user.presenter.UserPresenterImpl;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.lib.rn.ReactManager;
import com.solvilix.words.home.main.standard.contract.MainPresenterImpl;
import com.solvilix.words.home.main.standard.model.MainModelImpl;
import com.solvilix.words.home.main.standard.view.MainViewImpl;
import com.solvilix.words.home.main.standard.view.advert.AdvertViewImpl;
import com.solvilix.words.home.main.standard.view.family.FamilyViewImpl;
import com.solvilix.words.home.main.standard.view.learning.LearningViewImpl;
import com.solvilix.words.home.main.standard.view.soup.SoupViewImpl;
import com.solvilix.words.home.main.standard.view.training.TrainingViewImpl;
import com.solvilix.words.home.thiz.helper.NotificationLoader;
import com.solvilix.words.home.thiz.helper.PushTokenSync;
import com.solvilix.words.home.thiz.model.HomeModel;
import com.solvilix.words.home.thiz.route.CourseRoute;
import com.solvilix.words.home.thiz.route.DiscoverRoute;
import com.solvilix.words.home.thiz.route.ReviewRoute;
import com.solvilix.words.home.thiz.route.TabSelectRoute;
import com.solvilix.words.home.thiz.route.WordsRoute;
import com.solvilix.words.home.thiz.view.HomeView;
import com.solvilix.words.home.user.WordsUserViewImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenterImpl extends SBMvpPresenter<HomeModel, HomeView> implements HomePresenter {

    /**
     * The same HomeView that getView(HomeView.class) returns, cached in onCreate.
     */
    private HomeView view;

    /**
     * Push token sync; it is cancelled before each new sync in initRn and again in onDestroy.
     */
    private PushTokenSync taskTracker = new PushTokenSync();

    /**
     * Notification loader, triggered by the course and words routes and cancelled in onDestroy.
     */
    private NotificationLoader stateTracker = new NotificationLoader();

    public HomePresenterImpl(Context context) {
        // The context is later passed to MainPresenterImpl and to userPresenter.start.
        this.context = context;
    }

    private Context context;

    @Override
    protected void onCreate() {
        // Registered here and unregistered in onDestroy, so event delivery lasts exactly as long
        // as the presenter.
        EventBusUtils.register(this);
        view = getView(HomeView.class);

        if (getModel() != null) {
            // Tab 0 is opened in the model, but currentTab stays -1, so a later onTabChanged(0)
            // still counts as a change.
            getModel().openTab(0);
        }
        // The listener installed here reads academyView, discoveryView and userView only when it
        // is called, so they must be assigned below before the view asks for tabs 1 to 3.
        initMainComponents();

        academyPresenter = new AcademyPresenterImpl();
        academyPresenter.setModel(null);
        academyView = findView(AcademyViewImpl.class);
        academyPresenter.addView(academyView);
        academyPresenter.setReactManager(getReactManager());
        academyPresenter.create();

        discoveryView = findView(DiscoveryViewImpl.class);
        discoveryPresenter = new DiscoveryPresenterImpl();
        discoveryPresenter.addView(discoveryView);
        discoveryPresenter.setReactManager(getReactManager());
        discoveryPresenter.create();

        userView = findView(WordsUserViewImpl.class);
        userPresenter = new UserPresenterImpl();
        userPresenter.setModel(new UserModelImpl());
        userPresenter.addView(userView);
        userPresenter.setReactManager(getReactManager());
        userPresenter.create();
        // Only the user presenter is started here; the academy and discovery presenters get their
        // React pages in initRn.
        userPresenter.start(context);
    }

    /**
     * Creates the main-tab presenter and attaches five sub-views that bind into the main view's
     * root, then sets the model and React manager before create().
     */
    private void initMainComponents() {
        mainPresenter = new MainPresenterImpl(context);

        mainView = findView(MainViewImpl.class);
        mainPresenter.addView(mainView);

        SoupViewImpl soupView = findView(SoupViewImpl.class);
        // Each sub-view binds to mainView's root view, so mainView must be found and added first.
        soupView.bindView(mainView.getRootView());
        mainPresenter.addView(soupView);

        FamilyViewImpl familyView = findView(FamilyViewImpl.class);
        familyView.bindView(mainView.getRootView());
        mainPresenter.addView(familyView);

        LearningViewImpl learningView = findView(LearningViewImpl.class);
        learningView.bindViews(mainView.getRootView());
        mainPresenter.addView(learningView);

        TrainingViewImpl trainingView = findView(TrainingViewImpl.class);
        trainingView.bindView(mainView.getRootView());
        mainPresenter.addView(trainingView);

        AdvertViewImpl advertView = findView(AdvertViewImpl.class);
        advertView.bindViews(mainView.getRootView());
        mainPresenter.addView(advertView);

        mainPresenter.setModel(new MainModelImpl());
        mainPresenter.setReactManager(getReactManager());
        mainPresenter.create();

        getView(HomeView.class).setEventListener(new HomeEventListener() {
            @Override
            public View getTabView(int tabIdx) {
                // Index mapping: 0 main, 1 academy, 2 discovery, 3 user (whose view comes from
                // finishRefresh); any other index returns null.
                switch (tabIdx) {
                    case 0:
                        return mainView.getRootView();
                    case 1:
                        return academyView.getRootView();
                    case 2:
                        return discoveryView.getRootView();
                    case 3:
                        return userView.finishRefresh();
                    default:
                        return null;
                }
            }

            @Override
            public void onTabChanged(int tabIdx) {
                // Selecting the tab that is already current does nothing.
                if (currentTab != tabIdx) {
                    // Reloads the soup and tracks campaign views only on a return to tab 0 from
                    // another tab. For example, switching from 2 to 0 reloads, while a first
                    // selection of 0 (from -1) does not.
                    if (currentTab != -1 && tabIdx == 0 && mainPresenter != null) {
                        mainPresenter.reloadSoup();
                        mainPresenter.trackCampaignViews();
                    }

                    currentTab = tabIdx;

                    // A negative index is still stored in currentTab, but it opens no tab in the
                    // model.
                    if (tabIdx >= 0) {
                        if (getModel() != null) {
                            getModel().openTab(tabIdx);
                        }

                        // Entering tab 0 also runs the review route, when one is registered.
                        if (tabIdx == 0) {
                            ReviewRoute reviewRoute = getRoute(ReviewRoute.class);
                            if (reviewRoute != null) {
                                reviewRoute.create(null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageShown() {
                // The review route runs on every page show, whichever tab is current.
                ReviewRoute reviewRoute = getRoute(ReviewRoute.class);
                if (reviewRoute != null) {
                    reviewRoute.create(null);
                }
            }

            @Override
            public void onPageAction(int type) {
                // Forwards the action type to the tab-select route; the action is ignored when no
                // such route is registered.
                TabSelectRoute tabSelectRoute = getRoute(TabSelectRoute.class);
                if (tabSelectRoute != null) {
                    tabSelectRoute.create(type);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);

        mainView = null;
        discoveryView = null;
        userView = null;

        taskTracker.cancelSync();

        stateTracker.cancel();

        // Assumes onCreate created all four child presenters.
        mainPresenter.destroy();
        academyPresenter.destroy();
        discoveryPresenter.destroy();
        userPresenter.destroy();
    }

    @Override
    public void initRn(String languageKey, ReactManager reactManager) {
        this.languageKey = languageKey;

        // Cancelling first means that calling initRn again leaves only one sync running.
        taskTracker.cancelSync();

        taskTracker.syncPushToken();

        // The course route refreshes settings and notifications, while the words route refreshes
        // only notifications; both ignore their Void request and return null.
        addRoute(new CourseRoute() {
            @Override
            public Void create(Void request) {
                loadBdcSetting();

                stateTracker.loadNotifications();
                return null;
            }
        });

        addRoute(new WordsRoute() {
            @Override
            public Void create(Void request) {
                stateTracker.loadNotifications();
                return null;
            }
        });

        // These calls use presenters created in onCreate.
        mainPresenter.init(languageKey);

        academyPresenter.showReactPage(reactManager);

        discoveryPresenter.showReactPage(reactManager);
    }

    /**
     * -1 means no tab change has been reported yet; onCreate opening tab 0 in the model does not
     * change it.
     */
    private int currentTab = -1;

    @Override
    public void onPageShownAction() {
        DiscoverRoute route = getRoute(DiscoverRoute.class);
        if (route != null) {
            route.create(null);
        }

        // Refreshes main content only when the main tab is current or no tab change has arrived
        // yet, since the model starts on tab 0. With currentTab at 2 the refresh is skipped.
        if (mainPresenter != null && (currentTab == -1 || currentTab == 0)) {
            mainPresenter.reloadSoup();
            mainPresenter.trackCampaignViews();
        }
    }

    private void loadBdcSetting() {
        // Loads the settings on the io scheduler and saves them through the model on the main
        // thread; the subscription is handed to addSubscription.
        addSubscription(getModel().loadSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting setting) {
                        applySetting(setting);
                    }

                    public void applySetting(BdcSetting setting) {
                        getModel().saveSetting(setting);
                    }
                }));
    }

    private String languageKey;

    private MainViewImpl mainView;
    private MainPresenterImpl mainPresenter;

    private AcademyViewImpl academyView;
    private AcademyPresenterImpl academyPresenter;

    private DiscoveryViewImpl discoveryView;
    private DiscoveryPresenterImpl discoveryPresenter;

    private WordsUserViewImpl userView;
    private UserPresenterImpl userPresenter;
}
