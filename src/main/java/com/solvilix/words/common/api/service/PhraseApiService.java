/*
 * Provides the phrase-learning calls of PhraseApi as Rx Observables, from phrase books and pages
 * of phrases to today's phrases and user phrase uploads. getInstance uses double-checked locking
 * on a volatile field, so only the first calls pay for synchronization. Most methods make one
 * client call and convert the SBResponse with handleResponse or handleResponseObservable from
 * BaseApiService. getReadyTodayPhrases adds a readiness check: an empty phrase list raises
 * PhraseNotReadyException, and the request repeats after a growing delay until ids arrive or
 * another error ends the stream.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.PhraseApi;
import com.solvilix.words.common.model.ActivePhraseBook;
import com.solvilix.words.common.model.Phrase;
import com.solvilix.words.common.model.PhraseBookList;
import com.solvilix.words.common.model.PhraseList;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.common.model.TodayPhrase;
import com.solvilix.words.common.model.UserPhrase;
import com.solvilix.words.common.model.UserPhraseResultBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PhraseApiService extends BaseApiService {

  /**
   * volatile makes the object written inside the synchronized block visible to threads that read
   * the field in the unlocked first check.
   */
  private static volatile PhraseApiService instance = null;

  private PhraseApi api;

  public static PhraseApiService getInstance(Context ctx) {
    if (instance == null) {
      synchronized (PhraseApiService.class) {
        // Second check inside the lock, because another thread may have created the instance
        // between the unlocked check and acquiring the monitor.
        if (instance == null) {
          instance = new PhraseApiService(
                  SBClient.getInstance(ctx)
                          .getClient()
                          .create(PhraseApi.class)
          );
        }
      }
    }
    return instance;
  }

  public PhraseApiService(PhraseApi api) {
    this.api = api;
  }

  public Observable<PhraseBookList> getPhraseBookList(int pageIndex, int pageSize) {
    return api.fetchPhraseBookList(pageIndex, pageSize).flatMap(new Func1<SBResponse<PhraseBookList>, Observable<PhraseBookList>>() {
      @Override
      public Observable<PhraseBookList> call(SBResponse<PhraseBookList> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<PhraseList> getPhraseList(String bookId, int pageIndex, int pageSize) {
    return api.fetchPhraseList(bookId, pageIndex, pageSize).flatMap(new Func1<SBResponse<PhraseList>, Observable<PhraseList>>() {
      @Override
      public Observable<PhraseList> call(SBResponse<PhraseList> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<ActivePhraseBook> getActivePhraseBook() {
    return api.fetchActivePhraseBook().flatMap(new Func1<SBResponse<ActivePhraseBook>, Observable<ActivePhraseBook>>() {
      @Override
      public Observable<ActivePhraseBook> call(SBResponse<ActivePhraseBook> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<JsonElement> activatePhraseBook(String bookId) {
    // The book id travels in a map under the key "book_id" rather than as a direct argument; a
    // null bookId is put in as null.
    Map<String, Object> params = new HashMap<>();
    params.put("book_id", bookId);
    return api.activatePhraseBook(params).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
      @Override
      public Observable<JsonElement> call(SBResponse<JsonElement> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<TodayPhrase> getTodayPhrases() {
    return api.fetchTodayPhrases().flatMap(new Func1<SBResponse<TodayPhrase>, Observable<TodayPhrase>>() {
      @Override
      public Observable<TodayPhrase> call(SBResponse<TodayPhrase> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<TodayPhrase> getReadyTodayPhrases() {
    return handleResponseObservable(api.fetchTodayPhrases())
            .doOnNext(new Action1<TodayPhrase>() {
              @Override
              public void call(TodayPhrase todayPhrase) {
                // A null list counts the same as an empty one. Throwing here turns the emission
                // into an onError, which the retryWhen below intercepts.
                if (todayPhrase.phraseIds == null || todayPhrase.phraseIds.isEmpty()) {
                  throw new PhraseNotReadyException();
                }
              }
            })
            // 短语未就绪时按递增延迟重试，延迟上限 5 秒
            .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
              @Override
              public Observable<?> call(Observable<? extends Throwable> errors) {
                return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                  // This delay state is shared across the retries of one subscription. It is
                  // doubled before use, so the waits are 400 ms, then 800, 1600 and 3200, and 5000
                  // for every wait after that.
                  private int currentDelay = 200;
                  private int maxDelay = 5000;

                  @Override
                  public Observable<?> call(Throwable e) {
                    Observable<?> retryObservable;
                    if (e instanceof PhraseNotReadyException) {
                      currentDelay = Math.min(currentDelay * 2, maxDelay);
                      // When the timer fires, retryWhen resubscribes to the chain above it, so
                      // fetchTodayPhrases is called again; there is no retry limit while the
                      // phrases stay empty.
                      retryObservable = Observable.timer(currentDelay, TimeUnit.MILLISECONDS, rx.schedulers.Schedulers.computation());
                    } else {
                      // Any other error is re-emitted, which makes retryWhen end the stream with
                      // that error and no further attempt.
                      retryObservable = Observable.error(e);
                    }
                    return retryObservable;
                  }
                });
              }
            });
  }

  public Observable<JsonElement> uploadUserPhrase(UserPhraseResultBody resultBody) {
    return handleResponseObservable(api.uploadUserPhrase(resultBody));
  }

  public Observable<List<UserPhrase>> getUserPhraseDetails(List<String> userPhraseIds) {
    return api.fetchUserPhraseDetail(MiscUtils.joinList(userPhraseIds)).flatMap(new Func1<SBResponse<List<UserPhrase>>, Observable<List<UserPhrase>>>() {
      @Override
      public Observable<List<UserPhrase>> call(SBResponse<List<UserPhrase>> response) {
        return handleResponse(response);
      }
    });
  }

  public Observable<PhraseUserState> getPhraseUserState() {
    return api.fetchPhraseUserState().flatMap(new Func1<SBResponse<PhraseUserState>, Observable<PhraseUserState>>() {
      @Override
      public Observable<PhraseUserState> call(SBResponse<PhraseUserState> response) {
        return handleResponse(response);
      }
    });
  }

  /**
   * Uses handleResponseObservable directly and emits a raw JsonElement, leaving its parsing to the
   * caller.
   */
  public Observable<JsonElement> getOneMoreGroupPhrase() {
    return handleResponseObservable(api.fetchOneMoreGroupPhrase());
  }

  public Observable<Phrase> getPhraseDetail(String phraseId) {
    return handleResponseObservable(api.fetchPhraseDetail(phraseId));
  }

  // 今日短语尚未就绪时抛出，用于触发重试
  private class PhraseNotReadyException extends RuntimeException {
  }
}
