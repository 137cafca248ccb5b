/*
 * Learning page of HomeActivity that switches between a main card view and an init loader. onStart
 * loads the quote, check-in status and user setting, and each result refreshes the card. While no
 * session is starting and the page is visible, it asks CheckinPresenter for the check-in date. A
 * changed date, or a session_date argument on first creation, runs SentenceInitLoader in the init
 * container. When loading finishes, the fragment stores the date, starts a sync, resets stats and
 * shows the main container. EventBus events received between onStart and onStop refresh the card
 * or its buttons. An auth failure sends the user to login.
 */
package com.solvilix.sentence.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.activity.HomeActivity;
import com.solvilix.sentence.checkin.CheckinPresenter;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.SentenceBase;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.event.CodeHolder;
import com.solvilix.sentence.event.NoopEvent;
import com.solvilix.sentence.model.Quote;
import com.solvilix.sentence.model.UserSetting;
import com.solvilix.sentence.service.SyncService;
import com.solvilix.sentence.util.ReviewModePrefs;
import com.solvilix.sentence.util.SentencePrefs;
import com.solvilix.sentence.util.SessionPrefs;
import com.solvilix.sentence.view.LearningCardView;
import com.solvilix.sentence.view.SentenceInitLoader;
import com.trello.rxlifecycle.FragmentEvent;

import org.apache.commons.lang.StringUtils;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LearningFragment extends SentenceBase {
    // which of the two containers is shown
    private static final int CONTAINER_MAIN = 49;
    private static final int CONTAINER_INIT = 50;

    private HomeActivity activity;
    private LearningCardView learningView;
    private CheckinPresenter checkinPresenter;
    private SentenceInitLoader sentenceView;
    private View mainContainer;
    private View initContainer;
    /**
     * Comes from the session_date argument on first creation or from a changed check-in result,
     * and is saved to SessionPrefs only when the init loader finishes.
     */
    private String sessionDate;
    /**
     * Becomes true in onActivityCreated. setUserVisibleHint can be called before onCreateView has
     * built checkinPresenter, so this flag guards that call.
     */
    private boolean initialized = false;
    /**
     * True while the init loader runs. It blocks new check-in requests and stops onStart from
     * switching back to the main container.
     */
    private boolean sessionStarted = false;

    public static LearningFragment newInstance(String sessionDate) {
        LearningFragment fragment = new LearningFragment();
        Bundle b = new Bundle();
        b.putString("session_date", sessionDate);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a HomeActivity.
        this.activity = (HomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(SentenceResources.layout.biz_sentence_fragment_learning, container, false);
        mainContainer = v.findViewById(SentenceResources.id.learning_main_container);
        initContainer = v.findViewById(SentenceResources.id.learning_init_container);
        learningView = new LearningCardView(activity, v);
        sentenceView = new SentenceInitLoader(activity, v);
        sentenceView.setListener(new SentenceInitLoader.OnInitFinishedListener() {
            @Override
            public void onInitFinished() {
                // Cleared first, so check-in loads can resume even if the activity is gone or no
                // date is held.
                sessionStarted = false;
                if (isActivityAlive() && !StringUtils.isBlank(sessionDate)){
                    SessionPrefs.setSessionDate(activity, sessionDate);
                    SyncService.startSync(activity);
                    SentencePrefs.resetStats(activity);
                    learningView.refresh();
                    showContainer(CONTAINER_MAIN);
                }
            }
        });
        checkinPresenter = new CheckinPresenter((SentenceActivity) getActivity(), new CheckinPresenter.CheckinCallback() {
            @Override
            public void onResult(boolean changed, CheckinDate date) {
                if (isActivityAlive()) {
                    // A changed date starts the init loader with the new date; an unchanged date
                    // only starts a sync.
                    if (changed) {
                        sessionDate = date.sessionDate;
                        sessionStarted = true;
                        sentenceView.start();
                        showContainer(CONTAINER_INIT);
                    } else {
                        SyncService.startSync(activity);
                    }
                }
            }

            @Override
            public void onLoadFailure() {
                if (isActivityAlive()) {
                    // Even when the check-in date cannot be loaded, a sync is still started.
                    SyncService.startSync(activity);
                }
            }

            @Override
            public void onAuthFailure() {
                if (isActivityAlive()) {
                    Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class)
                            .getLoginIntent(getActivity());
                    // NEW_TASK with CLEAR_TASK removes the current task's activities, so the login
                    // screen becomes the only screen; finishing the host completes the switch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialized = true;
        final Bundle args = getArguments();
        if (args != null) {
            // On recreation the argument still holds the old date, so it is blanked to keep the
            // init loader from running again; after a rotation, for example, sessionDate is "" and
            // nothing starts.
            if (savedInstanceState != null) {
                sessionDate = "";
            } else {
                sessionDate = args.getString("session_date");
            }
        }
        if (StringUtils.isNotBlank(sessionDate)) {
            sessionStarted = true;
            sentenceView.start();
            showContainer(CONTAINER_INIT);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when three things are true: the page is visible, onActivityCreated has run,
        // and no session is starting.
        if (isVisibleToUser && initialized && !sessionStarted) {
            checkinPresenter.loadCheckinDate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so onEventMainThread handlers run only while
        // the fragment is started.
        EventBus.getDefault().register(this);
        if (isActivityAlive()) {
            loadQuote();
            loadCheckinStatus();
            loadUserSetting();
            // Both this block and setUserVisibleHint can request the check-in date; the
            // presenter's loading flag drops the second call while the first is in flight.
            if (!sessionStarted) {
                learningView.refresh();
                showContainer(CONTAINER_MAIN);
                if (getUserVisibleHint()) {
                    checkinPresenter.loadCheckinDate();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void loadCheckinStatus() {
        ServiceRegistry.getInstance().get(CheckinSdk.class)
                .getCheckinStatus(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<CheckinStatus>() {
                    @Override
                    public void onSuccess(CheckinStatus data) {
                        handleCheckinStatus(data);
                    }

                    public void handleCheckinStatus(CheckinStatus data) {
                        if (isActivityAlive()) {
                            // Checked is true only when the status equals "HAVE_CHECKIN"; any
                            // other value, including null, stores false.
                            SentencePrefs.setChecked(getActivity(), TextUtils.equals(data.status, "HAVE_CHECKIN"));
                            refreshView();
                        }
                    }
                });
    }

    private void loadQuote() {
        SentenceApiClient.getInstance(getContext())
                .getQuote()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<Quote>() {
                    @Override
                    public void onSuccess(Quote data) {
                        handleQuote(data);
                    }

                    public void handleQuote(Quote data) {
                        if (isActivityAlive()) {
                            SentencePrefs.saveQuote(getActivity(), data);
                            refreshView();
                        }
                    }
                });
    }

    private void loadUserSetting() {
        SentenceApiClient.getInstance(getContext())
                .getUserSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<UserSetting>() {
                    @Override
                    public void onSuccess(UserSetting data) {
                        handleUserSetting(data);
                    }

                    public void handleUserSetting(UserSetting setting){
                        if (isActivityAlive()){
                            ReviewModePrefs.setReviewMode(getActivity(), setting.mode);
                        }
                    }
                });
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread; a NoopEvent redraws the
     * whole card, while a CodeHolder updates only the button state.
     */
    public void onEventMainThread(NoopEvent event) {
        refreshView();
    }

    public void onEventMainThread(CodeHolder event) {
        updateView();
    }

    /**
     * Async results can arrive when the host is no longer alive, so the card is touched only after
     * this check.
     */
    private void refreshView() {
        if (isActivityAlive()) {
            learningView.refresh();
        }
    }

    private void updateView() {
        if (isActivityAlive()) {
            learningView.updateButtonState();
        }
    }

    /**
     * Only the two CONTAINER constants are handled; any other value leaves both views as they are.
     */
    private void showContainer(int container) {
        switch (container) {
            case CONTAINER_MAIN:
                mainContainer.setVisibility(View.VISIBLE);
                initContainer.setVisibility(View.GONE);
                break;
            case CONTAINER_INIT:
                mainContainer.setVisibility(View.GONE);
                initContainer.setVisibility(View.VISIBLE);
                break;
        }
    }
}
