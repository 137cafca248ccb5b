/*
 * Service that forwards error submissions to the WordsFeedbackApi Retrofit proxy and is exposed as
 * a lazily created, process-wide singleton.
 */
package com.solvilix.words.learning.study.errorreport.api;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;

import java.util.List;

import rx.Observable;

public class WordsFeedbackService extends BaseApiService {

    private WordsFeedbackApi api;

    private static WordsFeedbackService instance;

    /**
     * Synchronized, so concurrent first calls create only one instance. The context is used only
     * by the call that creates the instance; later calls return the cached instance whatever
     * context they pass.
     */
    public static synchronized WordsFeedbackService getInstance(Context context) {
        if (instance == null) {
            instance = new WordsFeedbackService(SBClient.getInstanceV3(context).getClient().create(WordsFeedbackApi.class));
        }
        return instance;
    }

    /**
     * Public, so callers can supply their own WordsFeedbackApi instead of using the singleton.
     */
    public WordsFeedbackService(WordsFeedbackApi api) {
        this.api = api;
    }

    /**
     * 提交单词的纠错
     */
    public Observable<List<WordsFeedbackApi.VocErrorData>> submitVocabularyError(WordsFeedbackApi.VocErrorData data) {
        return api.putVocabularyError(data);
    }

    /**
     * 提交例句的纠错
     */
    public Observable<WordsFeedbackApi.SysExampleErrorData> submitSystemExampleError(WordsFeedbackApi.SysExampleErrorData data) {
        return api.putSystemExampleError(data);
    }
}
