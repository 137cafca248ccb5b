/*
 * Wraps BookApi in a lazily created singleton that turns each book endpoint into an Observable of
 * its payload. Every public method calls one BookApi method and flatMaps the SBResponse through
 * BaseApiService's handleResponse. addUserArticle is the one exception: it uses handleResponse2,
 * which first turns status code 1 with data into an SBRespException. Where a server action is
 * needed, the fixed action strings "try", "switch" and "buy" are filled in here, so callers pass
 * only the book id. Call getInstance before anything else, because the constructor is private.
 */
package com.solvilix.sentence.common.api.audio;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.sentence.common.api.BookApi;
import com.solvilix.sentence.model.Article;
import com.solvilix.sentence.model.Book;
import com.solvilix.sentence.model.UserBook;
import com.solvilix.sentence.model.UserComment;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Desc: 文章书籍相关 api
 */
public class BookApiClient extends BaseApiService {

    /**
     * volatile makes the double-checked locking in getInstance work, so other threads see a fully
     * built client or null, never a half-built one.
     */
    private static volatile BookApiClient instance;
    private BookApi api;

    /*sigleton*/
    public static BookApiClient getInstance(Context context) {
        // The outer check avoids the lock once the client exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating a client.
        if (instance == null) {
            synchronized (BookApiClient.class) {
                if (instance == null) {
                    // The context is used only on this first creation; later calls return the
                    // existing client and ignore their context argument.
                    BookApi api = SBClient.getInstance(context)
                            .getClient()
                            .create(BookApi.class);
                    instance = new BookApiClient(api);
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a client.
     */
    private BookApiClient(BookApi api) {
        this.api = api;
    }

    /**
     * 获取书籍的文章列表
     *
     * @param bookId 书籍id
     */
    public Observable<List<Article>> getBookArticles(long bookId) {
        // The flatMap runs once per response and replaces it with the Observable that
        // handleResponse builds from it. The same pattern repeats in every method below.
        return api.fetchBookArticles(bookId).flatMap(
                new Func1<SBResponse<List<Article>>, Observable<List<Article>>>() {
                    @Override
                    public Observable<List<Article>> call(
                            SBResponse<List<Article>> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * Goes through handleResponse2 rather than handleResponse, so a status 1 reply with data fails
     * with that data attached.
     */
    public Observable<JsonElement> addUserArticle() {
        return api.addUserArticle().flatMap(
                new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(
                            SBResponse<JsonElement> sbResponse) {
                        return handleResponse2(sbResponse);
                    }
                });
    }

    /**
     * status code 1 with data is delivered as an error that carries the data.
     */
    private <T> Observable<T> handleResponse2(
            final SBResponse<T> response) {
        // Both conditions must hold: status 1 without data, and any other status, fall through to
        // the ordinary handleResponse.
        if (response.getStatusCode() == 1 && response.getData() != null) {
            // The created Observable only calls onError and never onNext, so the caller reads the
            // payload from the SBRespException. The JsonElement cast fits addUserArticle, the only
            // caller, where T is JsonElement.
            return Observable.create(
                    new Observable.OnSubscribe<T>() {
                        @Override
                        public void call(Subscriber<? super T> subscriber) {
                            subscriber.onError(
                                    new SBRespException(response.getMsg(),
                                            response.getStatusCode(),
                                            (JsonElement) response.getData()));
                        }
                    });
        } else {
            // Calling super makes the base class version run, even though this class declares its
            // own handler.
            return super.handleResponse(response);
        }
    }

    /**
     * 获取所有用户的书籍
     */
    public Observable<List<UserBook>> getUserBooks() {
        // Fetches every book the user owns in a single request; handleResponse yields the list.
        return api.fetchUserBooks().flatMap(
                new Func1<SBResponse<List<UserBook>>, Observable<List<UserBook>>>() {
                    @Override
                    public Observable<List<UserBook>> call(
                            SBResponse<List<UserBook>> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 获取指定的用户书籍
     *
     * @param bookId 书籍id
     */
    public Observable<UserBook> getUserBook(long bookId) {
        return api.fetchUserBook(bookId).flatMap(
                new Func1<SBResponse<UserBook>, Observable<UserBook>>() {
                    @Override
                    public Observable<UserBook> call(SBResponse<UserBook> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 获取所有书籍
     */
    public Observable<List<Book>> getAllBooks() {
        return api.fetchAllBooks().flatMap(
                new Func1<SBResponse<List<Book>>, Observable<List<Book>>>() {
                    @Override
                    public Observable<List<Book>> call(
                            SBResponse<List<Book>> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 获取书籍的所有评论
     *
     * @param bookId 书籍id
     */
    public Observable<List<UserComment>> getBookComments(long bookId) {
        return api.fetchBookComments(bookId).flatMap(
                new Func1<SBResponse<List<UserComment>>, Observable<List<UserComment>>>() {
                    @Override
                    public Observable<List<UserComment>> call(
                            SBResponse<List<UserComment>> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 获取用户的书籍评论
     *
     * @param bookId 书籍id
     */
    public Observable<UserComment> getUserComment(long bookId) {
        return api.fetchUserComment(bookId).flatMap(
                new Func1<SBResponse<UserComment>, Observable<UserComment>>() {
                    @Override
                    public Observable<UserComment> call(
                            SBResponse<UserComment> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 获取书籍详情
     *
     * @param bookId 书籍id
     */
    public Observable<Book> getBookDetail(long bookId) {
        return api.fetchBookDetail(bookId).flatMap(
                new Func1<SBResponse<Book>, Observable<Book>>() {
                    @Override
                    public Observable<Book> call(SBResponse<Book> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 试用书籍
     *
     * @param bookId 书籍id
     */
    public Observable<JsonElement> tryBook(long bookId) {
        // The server tells try from buy by this action value alone, because both POST to the same
        // URL.
        return api.tryUserBook(bookId, "try").flatMap(
                new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(
                            SBResponse<JsonElement> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 使用（切换到）某本书籍
     *
     * @param bookId 书籍id
     */
    public Observable<JsonElement> switchBook(long bookId) {
        // Switching sends a PUT to the userbook URL with action "switch", not a POST.
        return api.switchUserBook(bookId, "switch").flatMap(
                new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(
                            SBResponse<JsonElement> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 重置指定书籍的学习记录
     *
     * @param bookId 书籍id
     */
    public Observable<JsonElement> resetBook(long bookId) {
        // The reset endpoint is a GET, so resetting a book's study record runs as soon as the
        // Observable is subscribed, with no body sent.
        return api.fetchResetBook(bookId).flatMap(
                new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 删除指定书籍
     *
     * @param bookId 书籍id
     */
    public Observable<JsonElement> deleteBook(long bookId) {
        // The delete URL starts with a slash, so it resolves from the host root and not from the
        // base URL's path.
        return api.deleteBook(bookId).flatMap(
                new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 获取打卡的日期
     */
    public Observable<CheckinDate> getCheckinDate() {
        // Reads the check-in date from the check-in endpoint, not from a book endpoint; BookApi
        // declares it.
        return api.fetchDate().flatMap(
                new Func1<SBResponse<CheckinDate>, Observable<CheckinDate>>() {
                    @Override
                    public Observable<CheckinDate> call(SBResponse<CheckinDate> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 评论指定书籍
     *
     * @param bookId 书籍id
     */
    public Observable<UserComment> commentBook(long bookId, String title, String content) {
        // The title and content go out as form fields along with book_id; the created comment
        // comes back as a UserComment.
        return api.commentBook(bookId, title, content).flatMap(
                new Func1<SBResponse<UserComment>, Observable<UserComment>>() {
                    @Override
                    public Observable<UserComment> call(SBResponse<UserComment> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }

    /**
     * 购买书籍
     *
     * @param bookId 书籍id
     */
    public Observable<JsonElement> buyBook(long bookId) {
        // Same POST URL as tryBook; only the action string "buy" differs.
        return api.buyBook(bookId, "buy").flatMap(
                new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(
                            SBResponse<JsonElement> sbResponse) {
                        return handleResponse(sbResponse);
                    }
                }
        );
    }
}
