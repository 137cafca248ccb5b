/*
 * Loads a phrase detail screen by combining five requests into one result for the view: the
 * phrase, plus the vocabulary, examples, roots and affix for one vocabulary id. Each request is
 * reduced to a single item, and zip waits for all five. The combining step stores roots and affix
 * in fields and in the per-user caches, and the built data reaches the view on the main thread.
 * The listener set in onCreate reads those fields to show roots or affix on request, and a failure
 * retries the whole load with a doubled delay.
 */
package com.solvilix.words.phrase.detail.presenter;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.Phrase;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.learning.cache.AffixCache;
import com.solvilix.words.learning.cache.RootsCache;
import com.solvilix.words.phrase.detail.model.PhraseDetailModel;
import com.solvilix.words.phrase.learning.detail.presenter.DetailListener;
import com.solvilix.words.phrase.learning.detail.view.PhraseDetailView;
import com.solvilix.words.phrase.learning.detail.view.PhraseDetailBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

public class PhraseDetailPresenter extends SBMvpPresenter<PhraseDetailModel, PhraseDetailView> implements com.solvilix.words.phrase.detail.presenter.PhraseDetailView {

  private PhraseDetailView view;
  /**
   * Filled by the latest successful combine and null until then, so the listener callbacks do
   * nothing before data arrives.
   */
  private Roots roots;
  private Affix affix;

  @Override
  protected void onCreate() {
    view = getView(PhraseDetailView.class);
    view.setEventListener(new DetailListener() {
      @Override
      public void onItemSelected(int position) {
        if (roots == null) {
          return;
        }
        view.showRoots(position, roots);
      }

      @Override
      public void onNext() {
        if (affix == null) {
          return;
        }
        view.showAffix(affix);
      }
    });
  }

  @Override
  protected void onDestroy() {
    view = null;
  }

  public void loadPhrase(final long delay, final String phraseId, final long vocabularyId) {
    Observable<Phrase> phraseObservable = getModel().getPhrase(phraseId);

    List<Long> vocabularyIds = new ArrayList<>();
    vocabularyIds.add(vocabularyId);
    Observable<Vocabulary> vocabularyObservable = flattenList(getModel().getVocabularies(vocabularyIds));
    Observable<List<Example>> exampleObservable = getModel().getExamples(vocabularyIds);
    Observable<Roots> rootsObservable = flattenMap(getModel().getRoots(vocabularyIds));
    Observable<Affix> affixObservable = flattenMap(getModel().getAffixes(vocabularyIds));

    view.showLoading();
    // setLoading(false) here and setLoading(true) on success bracket the request; on failure it
    // stays false while retries run.
    view.setLoading(false);
    addSubscription(Observable.zip(phraseObservable, vocabularyObservable, exampleObservable, rootsObservable, affixObservable,
        new Func5<Phrase, Vocabulary, List<Example>, Roots, Affix, PhraseDetailView.DetailData>() {
          @Override
          public PhraseDetailView.DetailData call(Phrase phrase, Vocabulary vocabulary, List<Example> examples, Roots rs, Affix af) {
            roots = rs;
            affix = af;
            // The ids are set to the requested vocabulary id before each non-null object is saved in
            // the per-user caches.
            if (roots != null) {
              roots.id = vocabularyId;
              RootsCache.getInstance().save(getModel().getUser().userId, roots);
            }
            if (affix != null) {
              affix.id = vocabularyId;
              AffixCache.getInstance().save(getModel().getUser().userId, affix);
            }
            // The sixth argument is passed as null; audio type and the applet flag are read from
            // the model at build time.
            return PhraseDetailBuilder.buildDetail(phrase, vocabulary, examples, roots, affix, null,
                getModel().getAudioType(), getModel().getAppletEnabled());
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<PhraseDetailView.DetailData>() {
          @Override
          public void onSuccess(PhraseDetailView.DetailData data) {
            view.setLoading(true);
            view.dismissLoading();
            view.setDetail(data);
          }

          @Override
          public void onFailure(RespException error) {
            ErrorToaster.showErrorToast(error);
            // Each failure schedules one new attempt; with the activity's initial 1000, retries
            // start after 1000, 2000 and 4000 ms and so on, with no limit on attempts.
            retryLoad(delay, phraseId, vocabularyId);
          }
        })
    );
  }

  private void retryLoad(final long delay, final String phraseId, final long vocabularyId) {
    // Runs on the main thread after delay milliseconds and is registered through addSubscription
    // like the load itself.
    addSubscription(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
      @Override
      public void call() {
        // 指数退避
        loadPhrase(delay * 2, phraseId, vocabularyId);
      }
    }, delay, TimeUnit.MILLISECONDS));
  }

  /**
   * Keeps only the first list element, or emits null for an empty list, so zip still gets one item
   * from this source.
   */
  private <T> Observable<T> flattenList(Observable<List<T>> src) {
    return src.flatMap(new Func1<List<T>, Observable<T>>() {
      @Override
      public Observable<T> call(List<T> ts) {
        return Observable.from(ts).firstOrDefault(null);
      }
    });
  }

  /**
   * Takes the first inner map in the outer map's iteration order, or an empty map if there is
   * none, then that map's first value, or null; either way one item reaches zip.
   */
  private <T> Observable<T> flattenMap(Observable<Map<Long, Map<String, T>>> src) {
    return src.flatMap(new Func1<Map<Long, Map<String, T>>, Observable<Map<String, T>>>() {
      @Override
      public Observable<Map<String, T>> call(Map<Long, Map<String, T>> map) {
        return Observable.from(map.values()).firstOrDefault(new HashMap<String, T>());
      }
    }).flatMap(new Func1<Map<String, T>, Observable<T>>() {
      @Override
      public Observable<T> call(Map<String, T> map) {
        return Observable.from(map.values()).firstOrDefault(null);
      }
    });
  }

}
