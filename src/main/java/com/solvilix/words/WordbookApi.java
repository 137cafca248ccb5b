package com.solvilix.words;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.model.Model;
import com.solvilix.words.common.api.ExpReviewApi;
import com.solvilix.words.common.model.ExpReview;
import com.solvilix.words.model.ExpMode;
import com.solvilix.words.model.WordbookCategory;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The older screens' client: each call answers on the main thread through a retrofit callback
 * (success, or failure with the cause inside the RetrofitError).
 */
public class WordbookApi extends BaseApiService {

    private static WordbookApi instance;

    private final ExpReviewApi expReviewApi;

    private WordbookApi(Context context) {
        expReviewApi = SBClient.getInstance(context).getClient().create(ExpReviewApi.class);
    }

    public static synchronized WordbookApi getInstance(Context context) {
        if (instance == null) {
            instance = new WordbookApi(context.getApplicationContext());
        }
        return instance;
    }

    /** The words of an experience in the given mode. */
    public Observable<List<ExpReview>> fetchExpReviews(ExpMode mode) {
        return handleResponseObservable(expReviewApi.fetchExpData(mode.root ? 1 : 0, mode.collins ? 1 : 0, mode.categoryId));
    }

    /** The categories of the books that can be tried without an account. */
    public void fetchWordbookCategories(Context context, final Callback<List<WordbookCategory>> callback) {
        handleResponseObservable(expReviewApi.fetchExpCategory())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<com.solvilix.words.common.model.WordbookCategory>>() {
                    @Override
                    public void call(List<com.solvilix.words.common.model.WordbookCategory> categories) {
                        callback.success(Model.fromJsonToList(Model.toJson(categories), WordbookCategory.class), null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        callback.failure(RetrofitError.unexpectedError(null, e));
                    }
                });
    }
}
