/*
 * Adapts the shared HTTP client's RxJava services to the callbacks and handlers the older words
 * screens expect. One lazily built instance holds two Retrofit interfaces, one for experience
 * reviews and one for word books, and the sync and note calls use other singleton services.
 * Categories and notes arrive as newer models and are turned into the older ones by a JSON round
 * trip before delivery. Only fetchExpReviews returns its Observable, with no scheduling, so its
 * caller picks the threads.
 */
package com.solvilix.words;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.http.ModelResponseHandler;
import com.solvilix.model.Model;
import com.google.gson.JsonElement;
import com.solvilix.words.common.api.ExpReviewApi;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.model.ExpReview;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.model.ExpMode;
import com.solvilix.words.model.Note;
import com.solvilix.words.model.WordbookCategory;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The older screens' client: each call answers on the main thread through a retrofit callback
 * (success, or failure with the cause inside the RetrofitError).
 */
public class WordbookApi extends BaseApiService {

    /**
     * Set by the first getInstance call and never cleared, so all callers share one client.
     */
    private static WordbookApi instance;

    private final ExpReviewApi expReviewApi;
    private final com.solvilix.words.common.api.WordbookApi wordbookApi;

    private WordbookApi(Context context) {
        expReviewApi = SBClient.getInstance(context).getClient().create(ExpReviewApi.class);
        wordbookApi = SBClient.getInstance(context).getClient().create(com.solvilix.words.common.api.WordbookApi.class);
    }

    public static synchronized WordbookApi getInstance(Context context) {
        if (instance == null) {
            // Only the application context is handed on, so the shared client is built from it
            // rather than from the calling Activity.
            instance = new WordbookApi(context.getApplicationContext());
        }
        return instance;
    }

    /** The words of an experience in the given mode. */
    public Observable<List<ExpReview>> fetchExpReviews(ExpMode mode) {
        // Flags are sent as 1 or 0: root on and Collins off asks for (1, 0, categoryId).
        return handleResponseObservable(expReviewApi.fetchExpData(mode.root ? 1 : 0, mode.collins ? 1 : 0, mode.categoryId));
    }

    /** The word book categories. */
    public void fetchWordbookCategories(Context context, final Callback<List<WordbookCategory>> callback) {
        // Each call subscribes anew and so makes its own request, and nothing is cached between
        // calls.
        categories().subscribe(new Action1<List<WordbookCategory>>() {
            @Override
            public void call(List<WordbookCategory> categories) {
                // No raw retrofit Response exists at this layer, so null is passed in its place.
                callback.success(categories, null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Server and network errors alike become an unexpected RetrofitError with no URL,
                // which keeps the original Throwable as its cause.
                callback.failure(RetrofitError.unexpectedError(null, e));
            }
        });
    }

    public void fetchWordbookCategories(Context context, final ModelResponseHandler handler) {
        categories().subscribe(new Action1<List<WordbookCategory>>() {
            @Override
            public void call(List<WordbookCategory> categories) {
                // The handler takes a list of objects, so the categories are copied into a new
                // ArrayList<Object>.
                handler.onSuccess(new ArrayList<Object>(categories));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // A Throwable that is not an Exception, such as an Error, is wrapped so that the
                // handler always gets an Exception.
                handler.onError(e instanceof Exception ? (Exception) e : new RuntimeException(e));
            }
        });
    }

    /** Uploads review results; the callback answers on the main thread. */
    public void syncReviews(Context context, List<ReviewSyncData> syncData, final Callback<JsonElement> callback) {
        // The request runs on the io scheduler and is not tied to any screen's lifecycle.
        BdcReviewApiService.getInstance(context).syncReview(syncData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement response) {
                        callback.success(response, null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        callback.failure(RetrofitError.unexpectedError(null, e));
                    }
                });
    }

    /** Creates a note on a word; the callback answers on the main thread with the server's note. */
    public void createNote(Context context, String content, long vocabularyId, final Callback<Note> callback) {
        BdcNoteService.getInstance(context).createNote(vocabularyId, content)
                .map(new Func1<com.solvilix.biz.common.model.Note, Note>() {
                    @Override
                    public Note call(com.solvilix.biz.common.model.Note note) {
                        // The newer note model becomes the older one by writing it to JSON and
                        // parsing it back, so fields are matched by their JSON names.
                        return Model.fromJson(Model.toJson(note), Note.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Note>() {
                    @Override
                    public void call(Note note) {
                        callback.success(note, null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        callback.failure(RetrofitError.unexpectedError(null, e));
                    }
                });
    }

    /**
     * Shared by both fetchWordbookCategories overloads: it unwraps the response, converts the
     * categories by the same JSON round trip and delivers on the main thread.
     */
    private Observable<List<WordbookCategory>> categories() {
        return handleResponseObservable(wordbookApi.fetchWordbookCategories())
                .map(new Func1<List<com.solvilix.words.common.model.WordbookCategory>, List<WordbookCategory>>() {
                    @Override
                    public List<WordbookCategory> call(List<com.solvilix.words.common.model.WordbookCategory> categories) {
                        return Model.fromJsonToList(Model.toJson(categories), WordbookCategory.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
