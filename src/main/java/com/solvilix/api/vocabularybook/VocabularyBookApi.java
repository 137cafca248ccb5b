/*
 * Retrofit interface for the vocabulary-book endpoints, together with the request models sent
 * through it. Each method returns an RxJava Observable, which VocabularyBookManager passes back to
 * callers unchanged. Reads send their arguments as query parameters, and deletion puts the content
 * type and id into the path. Adding a word posts a NewWordReq body, whose objective field nests
 * the book, article, paragraph and sentence codes.
 */
package com.solvilix.api.vocabularybook;

import com.google.gson.JsonElement;
import com.solvilix.api.vocabularybook.model.Exist;
import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.api.vocabularybook.model.VocabularyList;
import com.solvilix.base.http.Model;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface VocabularyBookApi {

    /**
     * ipp and page go out as query parameters; the VocabularyList response echoes both back along
     * with the total.
     */
    @GET("abc/favourites/")
    Observable<VocabularyList> fetchVocabularyList(
            @Query("ipp") int ipp, @Query("page") int page
    );

    // 获取某个内容在【我的词汇本】里的信息
    @GET("abc/favourites/favourite/")
    Observable<VocabularyInfo> fetchVocabularyInfo(
            @Query("content_id") String contentId, @Query("content_type") String contentType
    );

    /**
     * The path takes the type first and then the id, which is the reverse of the parameter order
     * in VocabularyBookManager.deleteVocabulary.
     */
    @DELETE("abc/favourites/favourite/{content_type}/{content_id}/")
    Observable<JsonElement> deleteVocabulary(
            @Path("content_type") String contentType, @Path("content_id") String contentId
    );

    // 获取某个内容是否在【我的词汇本】里
    @GET("abc/favourites/check_favourite/")
    Observable<Exist> fetchExist(
            @Query("content_id") String contentId, @Query("content_type") String contentType
    );


    @POST("abc/favourites/")
    Observable<JsonElement> addNewWord(@Body NewWordReq body);

    class BookObjectiveModel extends Model {
        public String bookCode;
        public String articleCode;
        public String paragraphCode;
        public String sentenceCode;
    }

    /**
     * Body of addNewWord; objective locates the word inside a book by its four codes.
     */
    class NewWordReq extends Model {
        public String businessCode;
        public String contentId;
        public String contentType;
        public BookObjectiveModel objective;
        public String sourceContent;
        public String sourceName;
        public String summary;
        public String uniqueCode;
    }
}
