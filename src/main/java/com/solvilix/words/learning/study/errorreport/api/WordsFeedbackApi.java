/*
 * Retrofit interface that declares two POST endpoints for submitting error feedback. Each endpoint
 * takes a request body class declared next to it and returns an RxJava Observable of the response.
 */
package com.solvilix.words.learning.study.errorreport.api;

import com.solvilix.base.http.Model;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface WordsFeedbackApi {

    /**
     * The vocabulary endpoint responds with a list of records, while the example endpoint below
     * responds with a single record.
     */
    @POST("/abc/feedbacks/vocabulary")
    Observable<List<VocErrorData>> putVocabularyError(@Body VocErrorData data);

    class VocErrorData extends Model {
        public String vocabularyId;
        public String createdAt;
        public String reason;
        public String comment;
        public String userId;
        public List<String> dictionaryIds;
    }

    @POST("/abc/feedbacks/example")
    Observable<SysExampleErrorData> putSystemExampleError(@Body SysExampleErrorData data);

    class SysExampleErrorData extends Model {
        public String exampleId;
        public String createdAt;
        public String reason;
        public String comment;
        public String userId;
    }
}
