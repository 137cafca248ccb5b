/*
 * Runs a vocabulary placement test. startPretest stores the object id, source and retest flag and
 * checks the init status, and a start click then loads the words. Each answer is judged, marked
 * and followed by a timed pause, and the accumulated request is submitted after the last word or
 * after five wrong answers in a row. The server's vocabulary count is then shown, and finishing
 * either posts refresh events and moves on to learning or, for a retest, refreshes wordbook status
 * and opens the user's wordbooks. The fields are state shared by these asynchronous steps, and the
 * steps deliver their results on the main thread.
 */
package com.solvilix.words.pretest.presenter;

import android.util.SparseIntArray;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.common.model.PretestResponse;
import com.solvilix.words.common.model.PretestVocabulary;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.home.thiz.event.HomeRefreshEvent;
import com.solvilix.words.pretest.api.PretestService;
import com.solvilix.words.pretest.api.PretestServiceImpl;
import com.solvilix.words.pretest.view.IPretestView;
import com.solvilix.words.wordbook.WordbookSwitchEvent;
import com.solvilix.words.wordbook.WordbookUpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PretestPresenterImpl extends AbstractView<Releasable> implements PretestLauncher {

  /**
   * Obtained in onStart and set to null in onDestroy.
   */
  private IPretestView view;
  private AnalyticsTracker cache;

  private List<PretestVocabulary> vocabularies = new ArrayList<PretestVocabulary>();
  /**
   * Maps each word's rank to the position of its correct option, so that a wrong answer can
   * highlight the right option.
   */
  private SparseIntArray choiceIndexByRank = new SparseIntArray();
  private PretestService.PretestRequest request = new PretestService.PretestRequest();
  /**
   * True when the init response had initStatus 0; it gates the trace calls and the wordbook lookup
   * after finishing.
   */
  private boolean needInit;
  private long objectId;
  /**
   * Position of the current question in vocabularies; it is reset in showQuestions and advanced
   * only after the answer delay.
   */
  private int index;
  private boolean isRetest;

  @Override
  protected Releasable createModel() {
    return createService();
  }

  /**
   * Overridable factory for the model, and every getModel() result here is cast to PretestService,
   * so an override must return one.
   */
  protected PretestService createService() {
    return new PretestServiceImpl();
  }

  @Override
  protected void onStart() {
    view = getPlugin(IPretestView.class);
    cache = new AnalyticsTracker(AppContextHolder.getContext());
    // Routes the view's start, learn, finish and choice events into this presenter.
    view.setComponent(new PretestViewListener() {
      @Override
      public void onStartClicked() {
        loadVocabularies();
      }

      @Override
      public void onLearnClicked() {
        if (arePluginsReady()) {
          view.openWordbookCategory(objectId);
        }
      }

      @Override
      public void onFinishClicked() {
        finishPretest();
      }

      @Override
      public void onChoiceSelected(int choiceIndex) {
        judgeAnswer(choiceIndex);
      }
    });
  }

  @Override
  protected void onDestroy() {
    if (view != null) {
      view.stopAudio();
    }
    view = null;
  }

  @Override
  public void startPretest(long id, String source, boolean retest) {
    objectId = id;
    request.setSource(source);
    isRetest = retest;
    checkInit();
  }

  private void loadVocabularies() {
    if (arePluginsReady()) {
      view.showProgress();
      addSubscription(
          ((PretestService) getModel()).fetchVocabulary(request.getSource()).subscribeOn(Schedulers.io())
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SBRespHandler<List<PretestVocabulary>>() {
            @Override
            public void onSuccess(List<PretestVocabulary> vocabularies) {
              view.dismissProgress();
              PretestPresenterImpl.this.vocabularies = vocabularies;
              // Appends each word's rank in list order, and these ranks are sent as the ranks list
              // on submit.
              for (PretestVocabulary v : vocabularies) {
                request.addRank(v.rank);
              }
              showQuestions();
              if (needInit) {
                ((PretestService) getModel()).traceStartTest(objectId);
              }
            }

            @Override
            public void onFailure(RespException error) {
              view.dismissProgress();
              ErrorToaster.showErrorToast(error);
            }
          }));
    }
  }

  /**
   * Shows an indicator while init status loads; on success it records needInit and shows the start
   * state, and on failure it shows the failure indicator.
   */
  private void checkInit() {
    if (arePluginsReady()) {
      view.showIndicator();
      addSubscription(
          ((PretestService) getModel()).fetchInit().map(new rx.functions.Func1<Init, Boolean>() {
            @Override
            public Boolean call(Init init) {
              // initStatus 0 maps to true and any other value to false.
              return init.initStatus == 0;
            }
          }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new SBRespHandler<Boolean>() {
                @Override
                public void onSuccess(Boolean b) {
                  view.hideIndicator();
                  needInit = b.booleanValue();
                  // A retest and a first test use different start containers.
                  view.showState(isRetest ? IPretestView.Container.RETEST_START
                      : IPretestView.Container.START);
                }

                @Override
                public void onFailure(RespException error) {
                  view.showFailureIndicator();
                  ErrorToaster.showErrorToast(error);
                }
              }));
    }
  }

  private void showQuestions() {
    if (arePluginsReady()) {
      IPretestView.PretestData data = new IPretestView.PretestData();
      // data.index is set to the number of words, for example 20 for 20 words, and not to a
      // position.
      data.index = vocabularies.size();
      data.questions = new ArrayList<IPretestView.PretestData.Question2>();

      for (PretestVocabulary vocabulary : vocabularies) {
        IPretestView.PretestData.Question2 question =
            data.new Question2();
        question.word = vocabulary.content;
        question.options = new ArrayList<String>();
        for (int i = 0; i < vocabulary.definitionChoices.size(); i++) {
          PretestVocabulary.PretestDefinitionChoice d = vocabulary.definitionChoices.get(i);
          // The option whose rank equals the word's rank is the correct one; for rank 37 with its
          // match at option 2, the array gets 37→2. If no option matches, later lookups get
          // SparseIntArray's default of 0.
          if (d.rank == vocabulary.rank) {
            choiceIndexByRank.append(vocabulary.rank, i);
          }
          // Option order is kept, so the option positions match the stored indices, and each
          // definition is trimmed of surrounding whitespace.
          question.options.add(StringUtils.trim(d.definition));
        }
        data.questions.add(question);
      }
      index = 0;
      // Hands the built question data to the view before the first question is shown.
      view.setRetryListener(data);
      view.showQuestion(index);
      view.showState(IPretestView.Container.IN_PROGRESS);
    }
  }

  private void showResult(int vocab) {
    // The result trace is sent before the plugin check, so it does not depend on the view being
    // ready.
    if (needInit) {
      ((PretestService) getModel()).traceViewResult();
    }
    if (arePluginsReady()) {
      view.showState(isRetest ? IPretestView.Container.RETEST_END : IPretestView.Container.END);
      view.showEndNumber(vocab);
    }
  }

  /**
   * 判断用户选择的选项是否正确<br/>
   * choiceIndex 为选择的答案下标，等于选项个数时按答错处理
   */
  private void judgeAnswer(int choiceIndex) {
    // Ignores a choice when there is no current question, for example before any words have
    // loaded.
    if (index < 0 || index >= vocabularies.size()) {
      return;
    }
    int waitTime;
    final PretestVocabulary vocabulary = vocabularies.get(index);
    // The extra index equal to the option count counts as wrong; with 4 options, index 4 fails.
    // Checking it first keeps get(choiceIndex) from being called out of range.
    if (choiceIndex == vocabulary.definitionChoices.size()) {
      request.addFailure(vocabulary.pk);
      // Highlights the correct option as right and the picked one as wrong.
      view.markOption(choiceIndexByRank.get(vocabulary.rank), true);
      view.markOption(choiceIndex, false);

      view.showLocked(false);
      waitTime = 1000;
    } else if (vocabulary.definitionChoices.get(choiceIndex).rank == vocabulary.rank) {
      request.addSuccess(vocabulary.rank);
      view.markOption(choiceIndex, true);
      view.showLocked(true);
      waitTime = 500;
    } else {
      request.addFailure(vocabulary.pk);
      view.markOption(choiceIndexByRank.get(vocabulary.rank), true);
      view.markOption(choiceIndex, false);

      view.showLocked(false);
      waitTime = 1000;
    }

    // The next step runs only after the delay, on the main thread.
    addSubscription(Observable.timer(waitTime, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<Long>() {
          @Override
          public void onSuccess(Long aLong) {
            // Submits after the last word or at five consecutive failures; with 30 words, two
            // right answers followed by wrong answers on questions 3 to 7 end the test after
            // question 7.
            if (index == vocabularies.size() - 1 || request.getFailStreak() >= 5) {
              submitResult();
            } else {
              index++;
              view.showQuestion(index);
            }
          }
        }));
  }

  private void finishPretest() {
    if (arePluginsReady()) {
      // A first test posts update, switch and home-refresh events before moving on to learning.
      if (!isRetest) {
        EventBusUtils.post(new WordbookUpdateEvent());
        EventBusUtils.post(new WordbookSwitchEvent());
        EventBusUtils.post(new HomeRefreshEvent());
        if (needInit) {
          view.showProgress();
          PretestService service = (PretestService) getModel();
          addSubscription(
              service.fetchWordbookPage().flatMap(new rx.functions.Func1<UserWordbookPage, Observable<UserWordbook>>() {
                @Override
                public Observable<UserWordbook> call(UserWordbookPage userWordbookPage) {
                  return Observable.from(userWordbookPage.objects);
                }
              }).filter(new rx.functions.Func1<UserWordbook, Boolean>() {
                @Override
                public Boolean call(UserWordbook userWordbook) {
                  return userWordbook.isActive;
                }
              }).first().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(new SBRespHandler<UserWordbook>() {
                    @Override
                    public void onSuccess(UserWordbook wordbook) {
                      view.dismissProgress();
                      ((PretestService) getModel()).traceStartLearning(wordbook.book.id);
                      view.focusPasswordInput();
                    }

                    @Override
                    public void onFailure(RespException error) {
                      ErrorToaster.showErrorToast(error);
                      view.dismissProgress();
                    }
                  }));
        } else {
          // When needInit is false, the lookup and trace are skipped.
          view.focusPasswordInput();
        }
      } else {
        // A retest refreshes the pretest wordbook status first, and only on success posts a switch
        // event and opens the user's wordbooks.
        view.showProgress();
        addSubscription(((PretestService) getModel()).fetchStatus().subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SBRespHandler<JsonElement>() {
              @Override
              public void onSuccess(JsonElement jsonElement) {
                view.dismissProgress();
                EventBusUtils.post(new WordbookSwitchEvent());
                view.openWordbookMine();
              }

              @Override
              public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
                view.dismissProgress();
              }
            }));
      }
    }
  }

  private void submitResult() {
    if (arePluginsReady()) {
      view.showProgressDialog("正在提交数据");
      addSubscription(
          ((PretestService) getModel()).submitPretest(request).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new SBRespHandler<PretestResponse>() {
                @Override
                public void onSuccess(PretestResponse data) {
                  cache.onGetFinishTestVocabularyQuantityNewUser();
                  view.dismissProgress();
                  showResult(data.vocab);
                }

                @Override
                public void onFailure(RespException error) {
                  view.dismissProgress();
                  ErrorToaster.showErrorToast(error);
                }
              }));
    }
  }
}
