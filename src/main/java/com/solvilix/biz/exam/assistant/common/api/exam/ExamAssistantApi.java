/*
 * Declares the Retrofit description of the exam-assistant HTTP endpoints. Each method maps one
 * request to a relative URL, filling the {…} segments from @Path arguments and the query string
 * from @Query arguments. Each returns an rx Observable of the SBResponse envelope around one model
 * class, and with Retrofit's Rx adapter nothing is sent until that Observable is subscribed.
 * ExamAssistantClient builds its implementation from this interface and unwraps every envelope.
 * Most calls address api/v2/assistant resources keyed by String ids, while the listen, read and
 * sentence book lookups and the listen article lookup use api/v1 paths with numeric ids.
 */
package com.solvilix.biz.exam.assistant.common.api.exam;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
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

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ExamAssistantApi {

    /**
     * 获取单词书信息接口
     *
     * @param id bookId
     */
    @GET("api/v2/assistant/books/{id}/")
    Observable<SBResponse<BookInfo>> fetchBookInfo(@Path("id") String id);

    /**
     * 获取单词运营信息接口
     *
     * @param id bookId
     */
    @GET("api/v2/assistant/books/{id}/awards/")
    Observable<SBResponse<List<Award>>> fetchAwardListInfo(@Path("id") String id);

    /**
     * 获取所有考试接口
     */
    @GET("api/v2/assistant/books/{book_id}/exams/")
    Observable<SBResponse<List<Exam>>> fetchAllExamList(@Path("book_id") String bookId);

    /**
     * 获取考试接口
     */
    @GET("api/v2/assistant/exams/{id}/")
    Observable<SBResponse<Exam>> fetchExamInfo(@Path("id") String id);

    /**
     * 更新用户考试部分
     */
    @PUT("api/v2/assistant/userexamparts/{id}/")
    Observable<SBResponse<UserExamPart>> updateUserExamPart(@Path("id") String id,
                                                     @Body Map<String, Object> mockStatus);


    /**
     * 获取考试所有部分接口
     */
    @GET("api/v2/assistant/exams/{exam_id}/examparts/")
    Observable<SBResponse<List<ExamPart>>> fetchAllExamParts(@Path("exam_id") String examId);

    /**
     * 获取section列表接口
     */
    @GET("api/v2/assistant/exams/{exam_id}/sections/")
    Observable<SBResponse<List<SectionBrief>>> fetchSectionBriefList(@Path("exam_id") String examId,
                                                              @Query("exampart_id") String examPartId);


    /**
     * 获取section接口
     */
    @GET("api/v2/assistant/sections/{section_id}/")
    Observable<SBResponse<Section>> fetchSection(@Path("section_id") String sectionId);

    /**
     * 获取练习文章列表
     */
    @GET("api/v2/assistant/sectionarticles/")
    Observable<SBResponse<List<TrainingExam>>> fetchUserSectionArticles(
            @Query("book_id") String bookId, @Query("part_type") int requestType,
            @Query("status") int requestStatus);

    /**
     * 获取练习单词书接口
     */
    @GET("api/v2/assistant/books/{book_id}/exercise_books/")
    Observable<SBResponse<TrainingBookPage>> fetchExerciseBookList(@Path("book_id") String bookId);

    /**
     * 获取练习听力书详情
     */
    @GET("api/v1/listen/book/{book_id}")
    Observable<SBResponse<TrainingListenBookInfo>> fetchExerciseListenBookInfo(
            @Path("book_id") long bookId);

    /**
     * 获取练习阅读书详情
     */
    @GET("api/v1/read/book/{book_id}")
    Observable<SBResponse<TrainingReadBookInfo>> fetchExerciseReadBookInfo(@Path("book_id") long bookId);

    /**
     * 获取练习句子书
     */
    @GET("api/v1/sentence/book/{book_id}")
    Observable<SBResponse<TrainingSentenceBookInfo>> fetchExerciseSentenceBookInfo(
            @Path("book_id") long bookId);

    /**
     * 获取听力文章
     */
    @GET("api/v1/listen/article/{article_id}")
    Observable<SBResponse<ListenArticle>> fetchListenArticle(@Path("article_id") int articleId);

    /**
     * 新建用户练习图片
     *
     * @param sectionId 练习Id
     */
    @POST("api/v2/assistant/sections/{id}/usersectionimages/")
    Observable<SBResponse<UserSectionImage>> createUserSectionImage(@Path("id") String sectionId);

    /**
     * 上传写作批改成绩
     */
    @POST("api/v2/assistant/sections/{section_id}/usersections/")
    Observable<SBResponse<JsonElement>> uploadWritingGrade(@Path("section_id") String sectionId,
                                                    @Body Map<String, Float> params);

    /**
     * 练习提交答案
     */
    @POST("api/v2/assistant/sections/{section_id}/usersections/")
    Observable<SBResponse<JsonElement>> syncUserSection(@Path("section_id") String sectionId);

    /**
     * 重做一题接口
     */
    @PUT("api/v2/assistant/sections/{id}/redo/")
    Observable<SBResponse<JsonElement>> redoSection(@Path("id") String sectionId);

}
