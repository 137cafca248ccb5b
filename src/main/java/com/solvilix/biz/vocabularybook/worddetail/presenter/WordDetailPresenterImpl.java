/*
 * Drives the word-detail screen: loadByIds or loadBySearch records the lookup parameters in
 * fields, then data is fetched on the io scheduler and rendered on the main thread through the
 * view obtained in onCreate. The search path resolves a word to ids and, if the word is already in
 * the book, falls through to the same id-based load; otherwise it shows only examples. The retry
 * handler and the delete and add actions all read those shared fields, so onCreate must run before
 * either load method, and a search result overwrites the ids used by later actions.
 */
package com.solvilix.biz.vocabularybook.worddetail.presenter;

import android.util.Pair;
import android.view.View;

import com.google.gson.JsonElement;
import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.biz.vocabularybook.event.VocabularyRemovedEvent;
import com.solvilix.biz.vocabularybook.worddetail.model.VocabularyDetailModel;
import com.solvilix.biz.vocabularybook.worddetail.view.VocabularyDetailView;
import com.solvilix.ui.cview.indicator.FailureHandler;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class WordDetailPresenterImpl
    extends SBMvpPresenter<VocabularyDetailModel, VocabularyDetailView>
    implements WordDetailPresenter {

  private VocabularyDetailView view;
  private long wordId;
  private String searchIdStr;
  /**
   * Set only by handleSearch; while it is null, a failed vocabulary-info fetch in loadWordDetail
   * is turned into an error.
   */
  private Search search = null;
  private String sourceTag;
  private int searchType;
  private String searchWord;

  @Override
  protected void onCreate() {
    view = getView(VocabularyDetailView.class);
    // Retry takes no arguments and reuses the fields stored by the last load call.
    view.setFailureListener(new FailureHandler() {
      @Override
      public void onRetry() {
        // search type 2 loads by the search word
        if (searchType == 2) {
          loadSearch(searchWord);
        } else {
          loadWordDetail(wordId, searchIdStr, sourceTag);
        }
      }
    });
    view.setEventListener(new WordDetailEventListener() {
      @Override
      public void onDelete() {
        view.showLoading();
        // Deletion is keyed by sourceTag and searchIdStr, but on success the posted event carries
        // wordId, and finish2 runs only after the success toast is queued.
        addSubscription(getModel().removeWord(sourceTag, searchIdStr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<JsonElement>() {
              @Override
              public void onSuccess(JsonElement data) {

                view.dismissLoading();
                VocabularyRemovedEvent event = new VocabularyRemovedEvent();
                event.vocabularyId = wordId;
                EventBusUtils.post(event);
                view.showToast("删除成功");
                view.finish2();

              }

              @Override
              public void onFailure(RespException e) {
                view.dismissLoading();
                ErrorToaster.showErrorToast(e);
                view.showToast("删除失败");
              }
            })
        );
      }

      @Override
      public void onAddWord() {

        view.showLoading();
        // The request sends the searchWord field, which only loadBySearch sets; on success the add
        // button is hidden and the added marker shown.
        addSubscription(getModel().addNewWord("OTHER", searchIdStr, sourceTag, searchWord)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<JsonElement>() {
              @Override
              public void onSuccess(JsonElement data) {

                view.showAddButton(false);
                view.setAddedVisible(true);
                view.setForgetVisible(false);

                view.dismissLoading();
              }

              @Override
              public void onFailure(RespException e) {
                ErrorToaster.showErrorToast(e);
                view.dismissLoading();
                view.showToast("添加失败");
              }
            })
        );
      }

      // Sends the same request as onAddWord and ends in the same view state; only the order of the
      // visibility calls differs.
      @Override
      public void onAddWordAgain() {
        view.showLoading();
        addSubscription(getModel().addNewWord("OTHER", searchIdStr, sourceTag, searchWord)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<JsonElement>() {
              @Override
              public void onSuccess(JsonElement data) {

                view.showAddButton(false);
                view.setForgetVisible(false);
                view.setAddedVisible(true);
                view.dismissLoading();
              }

              @Override
              public void onFailure(RespException e) {
                ErrorToaster.showErrorToast(e);
                view.dismissLoading();
                view.showToast("添加失败");
              }
            })
        );
      }

      @Override
      public void onClick(View v) {
        view.openVocabularyList();
      }
    });
  }

  @Override
  protected void onDestroy() {
    if (view != null) {
      view.finishRefresh();
    }
    view = null;
  }

  /**
   * Stores the ids and mode so retry and the item actions can reuse them, then starts the id-based
   * load.
   */
  @Override
  public void loadByIds(long wordId, String searchIdStr, String sourceTag, int searchType) {
    this.wordId = wordId;
    this.searchIdStr = searchIdStr;
    this.sourceTag = sourceTag;
    this.searchType = searchType;
    loadWordDetail(wordId, searchIdStr, sourceTag);
  }

  /**
   * Keeps the term in searchWord for retries and for the add request, then starts the search.
   */
  @Override
  public void loadBySearch(String search, String sourceTag, int searchType) {
    this.sourceTag = sourceTag;
    this.searchType = searchType;
    this.searchWord = search;
    loadSearch(search);
  }

  /**
   * Zips two requests so the screen renders once both have emitted: the vocabulary info and the
   * example list for wordId.
   */
  private void loadWordDetail(long wordId, String searchIdStr, String sourceTag) {
    view.startIndicator();
    addSubscription(Observable.zip(
        getModel().getVocabularyInfo(searchIdStr, sourceTag).onErrorResumeNext(
            new Func1<Throwable, Observable<? extends VocabularyInfo>>() {
              @Override
              public Observable<? extends VocabularyInfo> call(Throwable throwable) {
                // A failed info request becomes a null info, so the zip still completes with the
                // examples; a failed examples request fails the whole zip.
                return Observable.just((VocabularyInfo) null);
              }
            }),
        getModel().getExamples(wordId),
        new Func2<VocabularyInfo, List<Example>, Pair<VocabularyInfo, List<Example>>>() {
          @Override
          public Pair<VocabularyInfo, List<Example>> call(VocabularyInfo info, List<Example> examples) {
            return new Pair<>(info, examples);
          }
        })
        .doOnNext(new Action1<Pair<VocabularyInfo, List<Example>>>() {
          @Override
          public void call(Pair<VocabularyInfo, List<Example>> pair) {
            // Via loadByIds with search still null, an info failure yields the pair (null,
            // examples) and this throws, sending the stream to the subscriber's error path; via a
            // search for a word already in the book, search is set and the null info is allowed
            // through.
            if (pair.first == null && search == null) {
              TraceHelper.traceEvent("VocabularyDetailPresenterImpl",
                  "pair == null && mSearch == nulL");
              throw new RuntimeException("pair == null && mSearch == nulL");
            }
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<Pair<VocabularyInfo, List<Example>>>() {
          @Override
          public void onSuccess(Pair<VocabularyInfo, List<Example>> data) {

            // A null info means the search fallback: the stored Search result is shown instead of
            // full vocabulary details.
            if (data.first != null) {
              view.showVocabularyInfo(data.first);
              view.showExamples(data.second);
            } else {
              view.showSearchResult(search);
              view.showExamples(data.second);
            }

            view.hideIndicator();
          }

          @Override
          public void onFailure(RespException e) {

            view.stopIndicator();
            ErrorToaster.showErrorToast(e);
          }

        })
    );
  }

  private void loadSearch(String search) {
    view.startIndicator();
    addSubscription(getModel().searchWord(search)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<Search>() {
          @Override
          public void onSuccess(Search search) {
            handleSearch(search);
          }

          @Override
          public void onFailure(RespException e) {
            ErrorToaster.showErrorToast(e);
            view.stopIndicator();
          }
        })
    );
  }

  /**
   * Copies the result's ids into the fields used by delete, add and retry, so later actions target
   * the resolved word.
   */
  private void handleSearch(Search search) {
    wordId = search.id;
    searchIdStr = search.idStr;
    this.search = search;
    // A learningId of -1 gets the add button and only its examples, without the vocabulary-info
    // request.
    if (search.learningId != -1) {
      // 已经添加到词汇本
      view.setSourceVisible(true);
      view.showAddButton(false);
      view.setForgetVisible(true);
      // Reuses the zipped load; because this.search is now set, a failed info request falls back
      // to showing the search result.
      loadWordDetail(wordId, searchIdStr, sourceTag);
    } else {
      view.setForgetVisible(false);
      view.showAddButton(true);
      view.setSourceVisible(false);
      loadExamples(this.search.id);
    }
  }

  /**
   * Reached only for words with learningId -1, so the indicator started by loadSearch is hidden
   * later in showExamplesResult.
   */
  private void loadExamples(long wordId) {
    addSubscription(getModel().getExamples(wordId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<List<Example>>() {
          @Override
          public void onSuccess(List<Example> data) {
            showExamplesResult(data);
          }

          @Override
          public void onFailure(RespException e) {
            ErrorToaster.showErrorToast(e);
            view.stopIndicator();
          }
        })
    );
  }

  /**
   * Renders the stored Search header with the examples, the same pair of calls as the null-info
   * branch of loadWordDetail.
   */
  private void showExamplesResult(List<Example> examples) {
    view.showSearchResult(search);
    view.showExamples(examples);
    view.hideIndicator();
  }
}
