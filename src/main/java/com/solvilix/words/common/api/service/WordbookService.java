/*
 * Wraps WordbookApi endpoints as RxJava observables for browsing, searching, subscribing to and
 * resetting wordbooks, for listing a user's wordbooks and pretest wordbooks, and for fetching word
 * lists. Most methods flatMap each SBResponse through the inherited handleResponse. fetchWordbooks
 * instead hands the whole observable to handleResponseObservable. resetWordbook goes through
 * unwrapResponse, so a reply with status 1 and data fails with that data attached. Boolean sort
 * options are sent as 1 or 0, and two paged calls fix the page size at 10. getInstance lazily
 * creates one shared instance.
 */
package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.words.common.api.WordbookApi;
import com.solvilix.words.common.model.PretestWordbooks;
import com.solvilix.words.common.model.UserPretestWordbook;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.solvilix.words.common.model.WordListPage;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.common.model.WordbookGroup;
import com.solvilix.words.common.model.WordbookPage;
import com.solvilix.words.common.model.Wordlist;

import java.util.List;

public class WordbookService extends BaseApiService {

    /**
     * The shared instance is assigned only inside the synchronized getInstance. The context
     * matters only on that first call.
     */
    private static WordbookService instance;

    public static synchronized WordbookService getInstance(Context context) {
        if (instance == null) {
            instance = new WordbookService(SBClient.getInstance(context).getClient().create(WordbookApi.class));
        }
        return instance;
    }

    private WordbookApi wordbookApi;

    /**
     * The constructor is public, so an instance can also be built around any WordbookApi, apart
     * from the shared one.
     */
    public WordbookService(WordbookApi wordbookApi) {
        this.wordbookApi = wordbookApi;
    }

    public rx.Observable<JsonElement> resetWordbook(long bookId) {
        return wordbookApi.reset(bookId).flatMap(new rx.functions.Func1<SBResponse<JsonElement>, rx.Observable<JsonElement>>() {

            @Override
            public rx.Observable<JsonElement> call(SBResponse<JsonElement> response) {
                // This routes through unwrapResponse rather than handleResponse. A status-1 reply
                // with data therefore reaches the subscriber's onError as an SBRespException
                // instead of taking the default path.
                return unwrapResponse(response);
            }
        });
    }

    // A status code of 1 with data attached is reported as an error carrying that data
    private <T> rx.Observable<T> unwrapResponse(final SBResponse<T> response) {
        // Both checks must hold for the error path. Status 1 with null data, or any other status,
        // falls to the else branch.
        if (response.getStatusCode() == 1 && response.getData() != null) {
            // The created observable emits no item. Every subscription immediately receives a new
            // error built from the response's message, status code and data.
            return rx.Observable.create(new rx.Observable.OnSubscribe<T>() {

                @Override
                public void call(rx.Subscriber<? super T> subscriber) {
                    // The cast requires the payload to be a JsonElement. resetWordbook, the only
                    // caller shown, uses JsonElement as T.
                    subscriber.onError(new SBRespException(response.getMsg(), response.getStatusCode(), (JsonElement) response.getData()));
                }
            });
        } else {
            // Any other response gets the inherited handling, the same path the rest of the
            // methods use.
            return super.handleResponse(response);
        }
    }

    /**
     * The KindOne, KindTwo and KindThree methods differ only in the kind value (1, 2 or 3) they
     * pass to fetchUserWordbooks.
     */
    public rx.Observable<UserWordbookPage> fetchUserWordbooksKindOne(int pageIndex, int pageSize) {
        return fetchUserWordbooks(pageIndex, pageSize, 1);
    }

    public rx.Observable<UserWordbookPage> fetchUserWordbooksKindTwo(int pageIndex, int pageSize) {
        return fetchUserWordbooks(pageIndex, pageSize, 2);
    }

    public rx.Observable<UserWordbookPage> fetchUserWordbooksKindThree(int pageIndex, int pageSize) {
        return fetchUserWordbooks(pageIndex, pageSize, 3);
    }

    /**
     * pageIndex, pageSize and kind go through unchanged to the endpoint. The caller chooses the
     * page size here, unlike in fetchWordList.
     */
    private rx.Observable<UserWordbookPage> fetchUserWordbooks(int pageIndex, int pageSize, int kind) {
        return wordbookApi.fetchUserWordbooks(pageIndex, pageSize, kind).flatMap(new rx.functions.Func1<SBResponse<UserWordbookPage>, rx.Observable<UserWordbookPage>>() {
            @Override
            public rx.Observable<UserWordbookPage> call(SBResponse<UserWordbookPage> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<JsonElement> subscribeWordbook(long bookId) {
        // subscribeWordbook and unsubscribeWordbook share the updateWordbook endpoint and differ
        // only in the action string they send.
        return wordbookApi.updateWordbook(bookId, "subscribe").flatMap(new rx.functions.Func1<SBResponse<JsonElement>, rx.Observable<JsonElement>>() {
            @Override
            public rx.Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<JsonElement> unsubscribeWordbook(long bookId) {
        return wordbookApi.updateWordbook(bookId, "unsubscribe").flatMap(new rx.functions.Func1<SBResponse<JsonElement>, rx.Observable<JsonElement>>() {
            @Override
            public rx.Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<Wordbook> fetchWordbook(long bookId) {
        return wordbookApi.fetchWordbook(bookId).flatMap(new rx.functions.Func1<SBResponse<Wordbook>, rx.Observable<Wordbook>>() {
            @Override
            public rx.Observable<Wordbook> call(SBResponse<Wordbook> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<WordbookPage> fetchWordbooks(long groupId, int pageIndex, int pageSize, boolean orderByLearnerCount) {
        // orderByLearnerCount is sent as 1 when true and 0 when false. The response observable is
        // unwrapped as a whole by handleResponseObservable rather than per response through
        // handleResponse.
        return handleResponseObservable(wordbookApi.fetchWordbooks(groupId, pageIndex, pageSize, orderByLearnerCount ? 1 : 0));
    }

    public rx.Observable<PretestWordbooks> fetchPretestWordbooks(long vocabularyCount) {
        return wordbookApi.fetchPretestWordbooks(vocabularyCount).flatMap(new rx.functions.Func1<SBResponse<PretestWordbooks>, rx.Observable<PretestWordbooks>>() {
            @Override
            public rx.Observable<PretestWordbooks> call(SBResponse<PretestWordbooks> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<WordListPage> fetchWordList(long wordbookId, int pageIndex) {
        // The page size is fixed at 10 and passed before pageIndex, so callers choose only which
        // page to fetch.
        return wordbookApi.fetchWordList(wordbookId, 10, pageIndex).flatMap(new rx.functions.Func1<SBResponse<WordListPage>, rx.Observable<WordListPage>>() {
            @Override
            public rx.Observable<WordListPage> call(SBResponse<WordListPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * 搜索词书
     * 搜索关键字
     */
    public rx.Observable<WordbookPage> searchWordbook(String keyword, int pageIndex, boolean orderByLearnerCount) {
        // As in fetchWordList, the page size is fixed at 10. The sort flag becomes 1 or 0, as in
        // fetchWordbooks.
        return wordbookApi.searchWordbook(keyword, 10, pageIndex, orderByLearnerCount ? 1 : 0).flatMap(new rx.functions.Func1<SBResponse<WordbookPage>, rx.Observable<WordbookPage>>() {
            @Override
            public rx.Observable<WordbookPage> call(SBResponse<WordbookPage> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<UserWordbook> fetchWordbookPurchased(long bookId) {
        return wordbookApi.fetchWordbookPurchased(bookId).flatMap(new rx.functions.Func1<SBResponse<UserWordbook>, rx.Observable<UserWordbook>>() {
            @Override
            public rx.Observable<UserWordbook> call(SBResponse<UserWordbook> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<UserPretestWordbook> fetchUserPretestWordbook(long userId) {
        return wordbookApi.fetchUserPretestWordbook(userId).flatMap(new rx.functions.Func1<SBResponse<UserPretestWordbook>, rx.Observable<UserPretestWordbook>>() {
            @Override
            public rx.Observable<UserPretestWordbook> call(SBResponse<UserPretestWordbook> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<JsonElement> updatePretestWordbooks() {
        return wordbookApi.updatePretestWordbooks().flatMap(new rx.functions.Func1<SBResponse<JsonElement>, rx.Observable<JsonElement>>() {
            @Override
            public rx.Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<Wordlist> fetchVocabularyByWordlistId(long id) {
        return wordbookApi.fetchVocabularyByWordlistId(id).flatMap(new rx.functions.Func1<SBResponse<Wordlist>, rx.Observable<Wordlist>>() {
            @Override
            public rx.Observable<Wordlist> call(SBResponse<Wordlist> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.Observable<List<WordbookGroup>> fetchWordbookGroups() {
        return wordbookApi.fetchWordbookGroup().flatMap(new rx.functions.Func1<SBResponse<List<WordbookGroup>>, rx.Observable<List<WordbookGroup>>>() {
            @Override
            public rx.Observable<List<WordbookGroup>> call(SBResponse<List<WordbookGroup>> response) {
                return handleResponse(response);
            }
        });
    }
}
