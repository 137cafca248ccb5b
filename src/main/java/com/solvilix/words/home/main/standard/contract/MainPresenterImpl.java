/*
 * Drives the words home screen: it binds listeners to the learning, soup, training and advert
 * sub-views, registers routes for discover, review, tab change, stats and sync status, and loads
 * session data, the check-in date, campaigns and today's program. Most network work runs through
 * Rx chains that subscribe on the io scheduler, deliver on the main thread and are tracked with
 * addSubscription. Shared flags (sessionLoading, fetchingCheckin, contentShown, firstSession,
 * isPrepareUser) keep overlapping asynchronous callbacks from repeating or racing each other.
 * onCreate must run before init, because init reads mainModel through isSessionFlagged and calls
 * updateProgress.
 */
package com.solvilix.words.home.main.standard.contract;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.ask.answer.sdk.AskAnswerService;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaignPage;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.bizframework.BizFactory;
import com.solvilix.bizframework.BizType;
import com.solvilix.bizframework.service.BizService;
import com.solvilix.bizframework.service.ServiceCallback;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.model.ActivePhraseBook;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.home.main.standard.advert.AdvertActions;
import com.solvilix.words.home.main.standard.advert.AdvertCallback;
import com.solvilix.words.home.main.standard.advert.MainActions;
import com.solvilix.words.home.main.standard.advert.ReviewActions;
import com.solvilix.words.home.main.standard.model.MainModel;
import com.solvilix.words.home.main.standard.view.MainView;
import com.solvilix.words.home.main.standard.view.advert.AdvertView;
import com.solvilix.words.home.main.standard.view.learning.LearningView;
import com.solvilix.words.home.main.standard.view.soup.SoupView;
import com.solvilix.words.home.main.standard.view.training.TrainingView;
import com.solvilix.words.home.thiz.event.SessionChangedEvent;
import com.solvilix.words.home.thiz.helper.ProgramImageLoader;
import com.solvilix.words.home.thiz.helper.CampaignImageLoader;
import com.solvilix.words.home.thiz.helper.DataInitializer;
import com.solvilix.words.home.thiz.loader.ReminderSubscriber;
import com.solvilix.words.home.thiz.prefs.SessionDates;
import com.solvilix.words.home.thiz.route.DiscoverRoute;
import com.solvilix.words.home.thiz.route.MineRoute;
import com.solvilix.words.home.thiz.route.ReviewRoute;
import com.solvilix.words.home.thiz.route.StatsRoute;
import com.solvilix.words.home.thiz.route.SyncRoute;
import com.solvilix.words.home.thiz.route.TabChangeRoute;
import com.solvilix.words.home.thiz.route.UpdateSyncStatusRoute;
import com.solvilix.words.learning.constant.LearningConstants;
import com.solvilix.words.network.NetworkUtils;
import com.solvilix.words.track.soup.SoupTracker;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainPresenterImpl extends SBMvpPresenter<MainModel, MainView> implements StandardMainView {
  private MainModel mainModel;
  private LearningView learningView;
  private SoupView soupView;
  private TrainingView trainingView;
  private AdvertView advertView;
  private UserCampaignPage campaignPage;
  private AnalyticsTracker analyticsTracker;
  private SoupTracker soupTracker;
  /**
   * The four helper loaders belong to this presenter and are reset, cancelled or cleared in
   * onDestroy.
   */
  private DataInitializer sessionLoader = new DataInitializer();
  private CampaignImageLoader soupLoader = new CampaignImageLoader();
  private ProgramImageLoader programImageLoader = new ProgramImageLoader();
  private ReminderSubscriber reminderSubscriber = new ReminderSubscriber();
  /**
   * Set by init and replaced on each successful check-in fetch; when it is null or empty,
   * isSessionFlagged returns false.
   */
  private String sessionDate;
  /**
   * campaignUrl and campaignId stay null until loadCampaign receives a non-null campaign, so
   * before that onConfirm shows no message and the log call is skipped.
   */
  private String campaignUrl = null;
  private String campaignId = null;
  private Context context;
  private boolean isPrepareUser = false;
  /**
   * Makes tryHideContent hide content at most once; init and the discover route set it back to
   * false.
   */
  private boolean contentShown = false;
  /**
   * True from the start of loadSession until one of its callbacks runs; while true,
   * fetchCheckinDate returns early and the discover route skips updateProgress.
   */
  private boolean sessionLoading = false;
  /**
   * Stops overlapping check-in fetches; each handler of fetchCheckinDate clears it.
   */
  private boolean fetchingCheckin = false;
  /**
   * Written by isSessionFlagged as the opposite of its result, and set to true when a session sync
   * finishes.
   */
  private boolean firstSession = false;

  public MainPresenterImpl(Context context) {
    this.context = context;
    this.analyticsTracker = new AnalyticsTracker(this.context);
    this.soupTracker = new SoupTracker(this.context);
  }

  /**
   * Caches the model, attaches a listener to each sub-view, registers for event-bus delivery of
   * SessionChangedEvent, and starts the campaign page fetch.
   */
  @Override protected void onCreate() {
    mainModel = getModel();
    learningView = getView(LearningView.class);
    learningView.setEventListener(new MainActions() {
      @Override public void onStart() {
        // Start first verifies today's check-in date, then fetches progress and starts a sync.
        checkinToday();
      }

      @Override public void onStop() {
        // The spinner shown here is dismissed on every outcome of the upload.
        learningView.showLoading();
        addSubscription(mainModel.uploadPendingWords()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<JsonElement>() {
              @Override public void onSuccess(JsonElement result) {
                learningView.dismissLoading();
                learningView.finishRefresh();
              }

              @Override public void onFailure(RespException exception) {
                learningView.dismissLoading();
                ErrorToaster.showErrorToast(exception);
              }

              // An authentication failure offers a retry instead of showing an error toast.
              @Override public void onAuthenticationFailure() {
                learningView.dismissLoading();
                learningView.showRetry();
              }
            }));
      }

      // Retry only records an event and shows the finished state; it does not repeat the upload.
      @Override public void onRetry() {
        if (mainModel != null) {
          mainModel.recordEvent("start_learning");
        }
        learningView.showFinished();
      }
    });
    soupView = getView(SoupView.class);
    soupView.setEventListener(reviewActions);
    trainingView = getView(TrainingView.class);
    trainingView.setEventListener(advertActions);
    EventBusUtils.register(this);
    advertView = getView(AdvertView.class);
    advertView.setEventListener(advertCallback);

    loadCampaignPage();
  }

  /**
   * mainModel and trainingView are nulled here, which is why several later callbacks check them
   * for null. learningView is not cleared.
   */
  @Override protected void onDestroy() {
    sessionLoader.reset();
    soupLoader.reset();
    programImageLoader.cancel();
    reminderSubscriber.clear();
    EventBusUtils.unregister(this);
    mainModel = null;
    trainingView = null;
  }

  /**
   * Stores the date and registers the routes, then chooses a start path. If the flag for
   * sessionDate is set, it loads the session; otherwise it tries to hide content and shows
   * progress straight away.
   */
  public void init(String sessionDate) {
    this.sessionDate = sessionDate;

    // Returning to discover marks the session inactive and refreshes the campaign, the program and
    // the check-in date. It resets contentShown so content may be hidden again and skips the
    // progress update while a session is loading. It then rechecks prepare-user status, whose
    // callback may hide content.
    registerRoute(new DiscoverRoute() {
      @Override public Void create(Void aVoid) {
        LearningConstants.sessionActive = false;
        loadCampaign();
        checkProgram();
        contentShown = false;
        fetchCheckinDate();
        if (!sessionLoading) {
          updateProgress();
        }
        checkPrepareUser();
        return null;
      }
    });

    // Returning to review only refreshes the check-in date.
    registerRoute(new ReviewRoute() {
      @Override public Void create(Void aVoid) {
        fetchCheckinDate();
        return null;
      }
    });

    registerRoute(tabChangeRoute);
    registerRoute(statsRoute);
    registerRoute(syncStatusRoute);

    // Reset before the branch below so that checkContentReady is able to hide content.
    contentShown = false;

    // For example, an empty sessionDate gives false here, which sets firstSession to true and
    // takes the else branch.
    if (isSessionFlagged()) {
      loadSession();
    } else {
      checkContentReady();
      updateProgress();
    }
  }

  /**
   * Logs one view per campaign on the loaded page. It does nothing before loadCampaignPage has
   * succeeded or when the page has no objects.
   */
  public void trackCampaignViews() {
    if (campaignPage != null && campaignPage.objects != null) {
      for (UserCampaign campaign : campaignPage.objects) {
        soupTracker.viewSoup(campaign.url, campaign.id);
      }
    }
  }

  /**
   * initLearningView runs at once, without waiting for the initializer, so the view shows a fixed
   * placeholder state until a callback arrives.
   */
  private void loadSession() {
    sessionLoading = true;
    sessionLoader.start(new DataInitializer.InitCallback() {
      @Override public void onStart() {
      }

      // Marks a first session, may hide content, records the flag for sessionDate and resets home
      // state before triggering sync and the mine route. getRoute is assumed to return registered
      // routes.
      @Override public void onSyncDone() {
        sessionLoading = false;
        firstSession = true;
        checkContentReady();
        mainModel.setFlag(sessionDate);
        mainModel.resetHomeState();

        getRoute(SyncRoute.class).create(null);
        getRoute(MineRoute.class).create(null);
      }

      // A user who still needs initialization is tracked, and the learning view refreshes.
      @Override public void onInitNeeded() {
        analyticsTracker.onGetNewUserLoginSuccess();
        sessionLoading = false;
        learningView.refresh();
      }

      @Override public void onAuthFailed() {
        sessionLoading = false;
        learningView.showRetry();
      }
    });

    initLearningView();
  }

  /**
   * Returns early while a session loads or another fetch is running. The doOnNext step subscribes
   * reminder topics before the switch to the main thread, so it runs ahead of onSuccess.
   */
  private void fetchCheckinDate() {
    if (sessionLoading || fetchingCheckin) {
      return;
    }

    fetchingCheckin = true;

    addSubscription(mainModel.getCheckinDate()
        .doOnNext(new Action1<CheckinDate>() {
          @Override public void call(CheckinDate checkinDate) {
            subscribeReminders(checkinDate.channels);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<CheckinDate>() {
          @Override public void onSuccess(CheckinDate checkinDate) {
            // The server's session date replaces the stored one, and the same branch as init
            // follows.
            sessionDate = checkinDate.sessionDate;

            if (isSessionFlagged()) {
              loadSession();
            } else {
              checkContentReady();
              getRoute(SyncRoute.class).create(null);
            }

            // Cleared after the branch. If loadSession started, sessionLoading keeps later calls
            // out until the session finishes loading.
            fetchingCheckin = false;
          }

          @Override public void onFailure(RespException exception) {
            // While connected, the failure is sent to the crash reporter and the fetch is retried.
            // When offline, sync is triggered without a new date.
            if (NetworkUtils.isNetworkConnected(context)) {
              CrashReport.postCatchedException(
                  new RuntimeException("fetch check date failed.", exception));
              retryFetchCheckin();
            } else {
              getRoute(SyncRoute.class).create(null);
            }

            // Cleared at once, so the retry scheduled 3000 ms later passes the guard.
            fetchingCheckin = false;
          }

          @Override public void onAuthenticationFailure() {
            fetchingCheckin = false;
            learningView.showRetry();
          }
        }));
  }

  /**
   * Runs fetchCheckinDate on the main thread after 3000 ms. Each failure while connected schedules
   * another attempt, and the delayed task is tracked with the other subscriptions.
   */
  private void retryFetchCheckin() {
    addSubscription(AndroidSchedulers.mainThread()
        .createWorker()
        .schedule(new Action0() {
          @Override public void call() {
            fetchCheckinDate();
          }
        }, 3000, TimeUnit.MILLISECONDS));
  }

  /**
   * Null or empty topics skip the request. Otherwise every topic is subscribed only when the
   * fetched reminder setting is not disabled.
   */
  private void subscribeReminders(final String[] topics) {
    if (topics == null || topics.length <= 0) {
      return;
    }
    addSubscription(mainModel.getCheckinRemind()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<CheckinRemind>() {
          @Override public void onSuccess(CheckinRemind checkinRemind) {
            if (!checkinRemind.disabled) {
              for (String topic : topics) {
                reminderSubscriber.subscribe(topic);
              }
            }
          }
        }));
  }

  /**
   * A null campaign is ignored and the previous id and url are kept. A new one is stored, logged
   * with status "new" and its image shown.
   */
  private void loadCampaign() {
    soupLoader.load(new CampaignImageLoader.CampaignCallback() {
      @Override public void onCampaignUpdated(UserCampaign campaign) {
        if (campaign != null) {
          campaignId = campaign.id;
          campaignUrl = campaign.url;
          // The event is logged only when both campaign.id and campaign.url are non-null.
          logCampaignEventWithType(campaign.id, campaign.url, "new");
          showSoupImage();
        }
      }
    });
  }

  /**
   * Wraps the loader's image directory file in a SoupImage for the soup view.
   */
  private void showSoupImage() {
    File file = soupLoader.getImageDir();
    SoupView.SoupImage image = new SoupView.SoupImage();
    image.file = file;
    soupView.showImage(image);
  }

  /**
   * The needUpdate result is ignored; the video view refreshes after every check.
   */
  private void checkProgram() {
    programImageLoader.checkTodayProgram(new ProgramImageLoader.ResultListener() {
      @Override public void onResult(Boolean needUpdate) {
        showProgramVideo();
      }
    });
  }

  private void showProgramVideo() {
    Program program = programImageLoader.getTodayProgram();
    File file = programImageLoader.getImageFile();
    // A missing program or title shows an empty string as the title.
    trainingView.showVideo(file, program == null || program.titleCn == null ? "" : program.titleCn);
  }

  /**
   * Confirm shows the stored campaign url, if any, and logs the campaign; skip loads another
   * campaign.
   */
  private ReviewActions reviewActions = new ReviewActions() {
    @Override public void onConfirm() {
      if (campaignUrl != null) {
        soupView.showMessage(campaignUrl);
      }
      logCampaignEvent(campaignId, campaignUrl);
    }

    @Override public void onSkip() {
      loadCampaign();
    }
  };

  /**
   * onShow opens the player only when today's program exists; onHide tracks the click, records an
   * event and loads the phrase book.
   */
  private AdvertActions advertActions = new AdvertActions() {
    @Override public void onShow() {
      Program program = programImageLoader.getTodayProgram();
      if (program != null) {
        if (mainModel != null) {
          mainModel.recordEvent("video_learning");
        }
        trainingView.openVideoPlayer(program.id);
      }
    }

    @Override public void onHide() {
      analyticsTracker.onClickHomePhraseLearn();

      if (mainModel != null) {
        mainModel.recordEvent("phrase_learning");
      }

      loadPhraseBook();
    }
  };

  /**
   * Skipped when either of the first two arguments is null; otherwise it logs through the
   * registered AskAnswerService with the application context.
   */
  private void logCampaignEventWithType(String type, String id, String status) {
    if (type != null && id != null) {
      AskAnswerService askAnswerService =
          ServiceRegistry.getInstance().get(AskAnswerService.class);
      askAnswerService.logEventWithContentType(AppContextHolder.getContext(), "bdc", id, type, status);
    }
  }

  private void logCampaignEvent(String type, String id) {
    if (type != null && id != null) {
      AskAnswerService askAnswerService =
          ServiceRegistry.getInstance().get(AskAnswerService.class);
      askAnswerService.logEvent(AppContextHolder.getContext(), "bdc", id, type);
    }
  }

  public void reloadSoup() {
    loadCampaign();
  }

  /**
   * On success it opens the phrase home. A failure for which isDataError404 returns true opens the
   * phrase book screen, and any other failure toasts the message. trainingView is checked because
   * onDestroy may have nulled it.
   */
  private void loadPhraseBook() {
    trainingView.showLoading();
    addSubscription(getModel().getActivePhraseBook()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<ActivePhraseBook>() {
          @Override public void onSuccess(ActivePhraseBook activePhraseBook) {
            if (trainingView != null) {
              trainingView.dismissLoading();
              trainingView.openPhraseHome();
            }
          }

          @Override public void onFailure(RespException exception) {
            if (trainingView != null) {
              trainingView.dismissLoading();

              if (isDataError404(exception)) {
                trainingView.openPhraseBook();
              } else {
                ErrorToaster.showToast(exception.getMessage());
              }
            }
          }
        }));
  }

  /**
   * Shows a fixed progress (count 3, finished) until real stats arrive. The learning view's
   * visibility follows isTodayDone, and the training view is always made visible.
   */
  private void initLearningView() {
    LearningView.Progress p = new LearningView.Progress();
    p.count = 3;
    p.finished = true;
    learningView.showProgress(p);
    learningView.setVisible(mainModel.isTodayDone());
    trainingView.setVisible(true);
  }

  /**
   * Builds progress from the model's stats and does nothing when they are null. When today is done
   * and study is pending, it hands off to updatePosition and never calls showProgress.
   */
  private void updateProgress() {
    Stats stats = mainModel.getStats();
    if (stats == null) {
      return;
    }

    LearningView.Progress p = new LearningView.Progress();

    // Zero or negative check-in days marks the progress finished and leaves wordIndex at its
    // default.
    if (stats.numCheckinDays <= 0) {
      p.finished = true;
    } else {
      p.finished = false;
      p.wordIndex = stats.numCheckinDays;
    }

    p.sentenceIndex = stats.numNew;
    p.paragraphIndex = stats.numToday;
    // Words not yet passed today, e.g. numToday 20 and numPassed 15 give 5.
    p.questionIndex = stats.numToday - stats.numPassed;
    p.stepIndex = stats.numTotal;

    // Count is picked case by case. With no words today it is 4 if new words exist, else 3. With
    // some words unpassed it is 1 if a review is pending, else 3. With all words passed it is 2
    // unless today is done. For example, 20 today, 15 passed and a pending review give 1.
    if (stats.numToday <= 0) {
      if (mainModel.hasNewWords()) {
        p.count = 4;
      } else {
        p.count = 3;
      }
    } else if (stats.numToday != stats.numPassed) {
      if (mainModel.hasPendingReview()) {
        p.count = 1;
      } else {
        p.count = 3;
      }
    } else if (!mainModel.isTodayDone()) {
      p.count = 2;
    } else {
      if (mainModel.hasPendingStudy()) {
        // all of today's words are passed: show the position view instead
        updatePosition();
        return;
      } else {
        p.count = 3;
      }
    }

    learningView.showProgress(p);
    learningView.setVisible(mainModel.isTodayDone());
    trainingView.setVisible(true);
  }

  /**
   * Shows the check-in day count as a position. It also refreshes the video the same way
   * showProgramVideo does.
   */
  private void updatePosition() {
    Stats stats = mainModel.getStats();
    if (stats == null) {
      return;
    }

    LearningView.Position p = new LearningView.Position();
    p.index = stats.numCheckinDays;
    learningView.setPosition(p);
    learningView.setVisible(mainModel.isTodayDone());
    trainingView.setVisible(true);

    Program program = programImageLoader.getTodayProgram();
    File file = programImageLoader.getImageFile();
    trainingView.showVideo(file, program == null || program.titleCn == null ? "" : program.titleCn);
  }

  /**
   * Passes tabId to the progress view. Any positive id also recomputes progress, and id 100 hides
   * the progress two seconds later.
   */
  private TabChangeRoute tabChangeRoute = new TabChangeRoute() {
    @Override public Void create(Integer tabId) {
      learningView.setProgress(tabId);
      if (tabId > 0) {
        updateProgress();
      }

      if (tabId == 100) {
        // hide the status two seconds later
        addSubscription(Observable.timer(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {
              @Override public void call(Long time) {
                learningView.hideProgress();
              }
            }));
      }

      return null;
    }
  };

  /**
   * Maps the sync status to a message. Success also hides the progress after two seconds; any
   * status not listed leaves text null.
   */
  private UpdateSyncStatusRoute syncStatusRoute = new UpdateSyncStatusRoute() {
    @Override
    public Void create(UpdateSyncStatusRoute.Status status) {
      String text = null;
      switch (status) {
        case SYNC_DATA_IN_PROGRESS:
          text = "正在同步...";
          break;

        case SYNC_DATA_SUCCESS:
          text = "同步完成";

          addSubscription(Observable.timer(2, TimeUnit.SECONDS)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<Long>() {
                @Override public void call(Long time) {
                  learningView.hideProgress();
                }
              }));
          break;

        case SYNC_DATA_FAILURE:
          text = "同步失败";
          break;
      }
      learningView.showMessage(text);
      return null;
    }
  };

  /**
   * Lets other screens ask for the progress to be recomputed from current stats.
   */
  private StatsRoute statsRoute = new StatsRoute() {
    @Override public Void create(Void aVoid) {
      updateProgress();
      return null;
    }
  };

  /**
   * Called through the event bus on the main thread; the fetch is still subject to the guards in
   * fetchCheckinDate.
   */
  public void onEventMainThread(SessionChangedEvent event) {
    fetchCheckinDate();
  }

  /**
   * Gson parses JSON numbers in an untyped map as Double, hence the cast. For example
   * {"is_prepare_user":1} gives 1.0, then intValue 1, then true. Empty data returns false; an
   * empty or null map is traced and returns false.
   */
  private boolean isTestPrepareUser(@Nullable String data) {
    boolean isPrepareUser = false;
    if (!TextUtils.isEmpty(data)) {
      Gson gson = new Gson();
      HashMap<String, Object> result = gson.fromJson(data, HashMap.class);
      if (result == null || result.isEmpty()) {
        TraceHelper.traceEvent("MainPresenterImpl",
            "isTestPrepareUser(), test prepare return no data");
        return false;
      }
      isPrepareUser = ((Double) result.get("is_prepare_user")).intValue() == 1;
    }
    return isPrepareUser;
  }

  /**
   * Content is hidden only for a prepare user in a first session, and only once until contentShown
   * is reset.
   */
  private void tryHideContent() {
    if (isPrepareUser && firstSession && !contentShown) {
      learningView.hideContent();
      contentShown = true;
    }
  }

  /**
   * Has the side effect of setting firstSession to the opposite of the result.
   */
  private boolean isSessionFlagged() {
    boolean flagged = !TextUtils.isEmpty(sessionDate) && mainModel.isFlagSet(sessionDate);
    firstSession = !flagged;
    return flagged;
  }

  private void checkContentReady() {
    tryHideContent();
  }

  /**
   * No service means nothing happens. An error is only logged, so isPrepareUser keeps its previous
   * value.
   */
  private void checkPrepareUser() {
    BizService service =
        BizFactory.getService(context, BizType.TEST_PREPARE_EXAM_PLAN, "BIZ_SERVICE_EXAM_PLAN_ENTRANCE");
    if (service != null) {
      service.request(null, new ServiceCallback() {
        @Override public void onSuccess(@Nullable String data) {
          isPrepareUser = isTestPrepareUser(data);
          tryHideContent();
        }

        @Override public void onError(Throwable error) {
          Log.e("MainPresenterImpl", String.valueOf(error.getMessage()));
        }
      });
    }
  }

  /**
   * On success it stores the page, shows it and logs a view for each campaign; on failure the
   * advert view is hidden.
   */
  private void loadCampaignPage() {
    AskAnswerService service = ServiceRegistry.getInstance().get(AskAnswerService.class);
    addSubscription(service.fetchCampaignPage(context, "bdc-miniprogram", "WORDS", 1, 3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<UserCampaignPage>() {
              @Override public void onSuccess(UserCampaignPage userCampaignPage) {
                campaignPage = userCampaignPage;
                advertView.showPage(userCampaignPage);
                trackCampaignViews();
              }

              @Override public void onFailure(RespException exception) {
                advertView.hide();
              }
            })
    );
  }

  /**
   * On success it starts sync if a SyncRoute is registered. On failure it falls back to the
   * position view and shows the error.
   */
  private void fetchProgressAndSync() {
    addSubscription(mainModel.fetchProgress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<JsonElement>() {
              @Override public void onSuccess(JsonElement progressData) {
                learningView.dismissLoading();
                SyncRoute syncRoute = getRoute(SyncRoute.class);
                if (syncRoute != null) {
                  syncRoute.startSync();
                }
              }

              @Override public void onFailure(RespException exception) {
                learningView.dismissLoading();
                updatePosition();
                ErrorToaster.showErrorToast(exception);
              }

              @Override public void onAuthenticationFailure() {
                learningView.dismissLoading();
                ErrorToaster.showToast("onAuthenticationFailure");
              }
            })
    );
  }

  /**
   * The chain is bound to the activity lifecycle instead of being added with addSubscription, so
   * context must be a WordsActivity. A session date that differs from the stored one stops with a
   * toast; otherwise progress is fetched and synced.
   */
  private void checkinToday() {
    learningView.showLoading();
    CheckinSdk service = ServiceRegistry.getInstance().get(CheckinSdk.class);
    Observable<CheckinDate> observable = service.getCheckinDate(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(((WordsActivity) context).bindToLifecycle());
    observable.subscribe(new SBRespHandler<CheckinDate>() {
              @Override public void onSuccess(CheckinDate checkinDate) {
                if (SessionDates.isDifferentSession(context, checkinDate.sessionDate)) {
                  learningView.dismissLoading();
                  Toast.makeText(context, ">o< Sorry，扇贝遇到了一些小bug，重启App一下吧～", Toast.LENGTH_LONG).show();
                } else {
                  fetchProgressAndSync();
                }
              }

              @Override public void onFailure(RespException exception) {
                learningView.dismissLoading();
                Toast.makeText(context, ">o< Sorry，扇贝遇到了一些小bug，重启App一下吧～", Toast.LENGTH_LONG).show();
              }

              @Override public void onAuthenticationFailure() {
                learningView.dismissLoading();
                Toast.makeText(context, ">o< Sorry，扇贝遇到了一些小bug，重启App一下吧～", Toast.LENGTH_LONG).show();
              }
            });
  }

  /**
   * Tracks the click, then routes the campaign url; context must be a BizActivity.
   */
  private AdvertCallback advertCallback = new AdvertCallback() {
    @Override
    public void onAdvertClick(UserCampaign userCampaign) {
      soupTracker.clickSoup(userCampaign.url, userCampaign.id);
      WebUrlRouter.handleUrl((BizActivity) context, userCampaign.url);
    }
  };
}
