/*
 * Wraps the Retrofit implementation of ExamAssistantApi in a process-wide singleton and exposes
 * each endpoint as an Observable of the bare payload. Every endpoint method makes the matching
 * ExamAssistantApi call and passes its Observable<SBResponse<T>> to handleResponseObservable from
 * BaseApiService, which yields Observable<T>. Three methods first build the request body map from
 * typed arguments, so callers never handle wire key names. Callers get the object through
 * getInstance(Context) and subscribe to what it returns. The api field is set once in the
 * constructor and shared by all calls.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.exam.assistant.common.api.exam.ExamAssistantApi;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Award;
import com.solvilix.biz.exam.assistant.common.api.exam.model.BookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Exam;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ListenArticle;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingBookPage;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExam;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingListenBookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingReadBookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingSentenceBookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserSectionImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class ExamAssistantClient extends BaseApiService {
    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed client that another
     * thread has published.
     */
    private static volatile ExamAssistantClient instance;
    /**
     * Proxy made by create in getInstance; it is assigned only by the private constructor.
     */
    private ExamAssistantApi api;

    /**
     * Private, so getInstance is the only way to build a client and the singleton cannot be
     * bypassed.
     */
    private ExamAssistantClient(ExamAssistantApi api) {
        this.api = api;
    }

    /**
     * 获取ExamAssistantClient 单例对象
     */
    public static ExamAssistantClient getInstance(Context context) {
        // Fast path without locking once the client exists. The context argument is used only by
        // the call that creates the client and is ignored afterwards.
        if (instance == null) {
            synchronized (ExamAssistantClient.class) {
                // Checked again under the lock because another thread may have created the client
                // between the first check and taking the monitor; without this check two clients
                // could be built.
                if (instance == null) {
                    // Builds the API proxy from the client that
                    // SBClient.getInstance(context).getClient() returns.
                    instance = new ExamAssistantClient(
                            SBClient.getInstance(context).getClient().create(ExamAssistantApi.class));
                }
            }
        }
        return instance;
    }

    /**
     * 获取单词书信息接口
     *
     * @param id bookId
     */
    public Observable<BookInfo> getBookInfo(String id) {
        return handleResponseObservable(api.fetchBookInfo(id));
    }

    public Observable<List<Exam>> getAllExamList(String bookId) {
        return handleResponseObservable(api.fetchAllExamList(bookId));
    }

    public Observable<Exam> getExamInfo(String id) {
        return handleResponseObservable(api.fetchExamInfo(id));
    }

    /**
     * The PUT body holds only mock_status, so id "7" with status 2 sends {mock_status=2}.
     * mockStatus is autoboxed to Integer because the map holds Object values.
     */
    public Observable<UserExamPart> updateMockStatus(String id, int mockStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("mock_status", mockStatus);
        return handleResponseObservable(api.updateUserExamPart(id, params));
    }

    /**
     * Same PUT as updateMockStatus with an added time entry: ("7", 2, 120L) sends {mock_status=2,
     * time=120}.
     */
    public Observable<UserExamPart> updateMockStatusWithTime(String id, int mockStatus, long time) {
        Map<String, Object> params = new HashMap<>();
        params.put("mock_status", mockStatus);
        params.put("time", time);
        return handleResponseObservable(api.updateUserExamPart(id, params));
    }


    public Observable<List<ExamPart>> getAllExamParts(String examId) {
        return handleResponseObservable(api.fetchAllExamParts(examId));
    }

    /**
     * Named differently from its API method; it reads the awards list of the book with this id.
     */
    public Observable<List<Award>> getAwardList(String id) {
        return handleResponseObservable(api.fetchAwardListInfo(id));
    }

    /**
     * A null examPartId leaves exampart_id out of the query.
     */
    public Observable<List<SectionBrief>> getSectionBriefList(String examId, String examPartId) {
        return handleResponseObservable(api.fetchSectionBriefList(examId, examPartId));
    }

    public Observable<Section> getSection(String sectionId) {
        return handleResponseObservable(api.fetchSection(sectionId));
    }

    /**
     * requestType and status are forwarded unchanged as the part_type and status query values.
     */
    public Observable<List<TrainingExam>> getUserSectionArticles(String bookId, int requestType,
                                                          int status) {
        return handleResponseObservable(api.fetchUserSectionArticles(bookId, requestType, status));
    }

    public Observable<TrainingBookPage> getExerciseBookList(String id) {
        return handleResponseObservable(api.fetchExerciseBookList(id));
    }

    /**
     * Takes a long id, unlike the String ids of the v2 calls, because the v1 book endpoints
     * declare long path values.
     */
    public Observable<TrainingListenBookInfo> getExerciseListenBookInfo(long bookId) {
        return handleResponseObservable(api.fetchExerciseListenBookInfo(bookId));
    }

    public Observable<TrainingReadBookInfo> getExerciseReadBookInfo(long bookId) {
        return handleResponseObservable(api.fetchExerciseReadBookInfo(bookId));
    }

    public Observable<TrainingSentenceBookInfo> getExerciseSentenceBookInfo(long bookId) {
        return handleResponseObservable(api.fetchExerciseSentenceBookInfo(bookId));
    }

    public Observable<UserSectionImage> createUserSectionImage(String sectionId) {
        return handleResponseObservable(api.createUserSectionImage(sectionId));
    }

    /**
     * Boxes score into the single body entry, so 85.5f becomes {score=85.5}. The response stays a
     * raw JsonElement.
     */
    public Observable<JsonElement> uploadWritingGrade(String sectionId, float score) {
        Map<String, Float> params = new HashMap<>();
        params.put("score", score);
        return handleResponseObservable(api.uploadWritingGrade(sectionId, params));
    }

    /**
     * Posts to the same usersections URL as uploadWritingGrade but with no body.
     */
    public Observable<JsonElement> syncUserSection(String id) {
        return handleResponseObservable(api.syncUserSection(id));
    }


    /**
     * Sends a PUT to the section's redo path with no body.
     */
    public Observable<JsonElement> redoSection(String id) {
        return handleResponseObservable(api.redoSection(id));
    }

    /**
     * The int id matches the int path parameter of fetchListenArticle.
     */
    public Observable<ListenArticle> getListenArticle(int id) {
        return handleResponseObservable(api.fetchListenArticle(id));
    }
}
