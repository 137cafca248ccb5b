package com.solvilix.words.common.api.service;

import android.content.Context;

import com.google.renamedgson.JsonElement;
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

    private static WordbookService instance;

    /**
     * Builds the one instance under a lock on first call; later Context arguments are ignored.
     */
    public static synchronized WordbookService getInstance(Context context) {
        if (instance == null) {
            instance = new WordbookService(SBClient.getInstance(context).getClient().create(WordbookApi.class));
        }
        return instance;
    }

    private WordbookApi wordbookApi;

    /**
     * Public, so a caller can supply its own WordbookApi.
     */
    public WordbookService(WordbookApi wordbookApi) {
        this.wordbookApi = wordbookApi;
    }

    public rx.c_2<JsonElement> resetWordbook(long bookId) {
        return wordbookApi.reset(bookId).e(new rx.b.e<SBResponse<JsonElement>, rx.c_2<JsonElement>>() {

            @Override
            public rx.c_2<JsonElement> call(SBResponse<JsonElement> response) {
                // Uses unwrapResponse instead of handleResponse, so a status-1 reply keeps its
                // data on the error and the caller can read it.
                return unwrapResponse(response);
            }
        });
    }

    // A status code of 1 with data attached is reported as an error carrying that data
    private <T> rx.c_2<T> unwrapResponse(final SBResponse<T> response) {
        // A status of 1 with null data is not handled here and goes on to handleResponse. The cast
        // below needs the data to be a JsonElement; resetWordbook is the only caller, and its data
        // is JsonElement.
        if (response.getStatusCode() == 1 && response.getData() != null) {
            return rx.c_2.a(new rx.c_2.b_2<T>() {

                @Override
                public void call(rx.i<? super T> subscriber) {
                    // This runs only on subscription, so the cast to JsonElement also happens
                    // then, not when unwrapResponse returns.
                    subscriber.onError(new SBRespException(response.getMsg(), response.getStatusCode(), (JsonElement) response.getData()));
                }
            });
        } else {
            return super.handleResponse(response);
        }
    }

    public rx.c_2<UserWordbookPage> fetchUserWordbooksKindOne(int pageIndex, int pageSize) {
        return fetchUserWordbooks(pageIndex, pageSize, 1);
    }

    public rx.c_2<UserWordbookPage> fetchUserWordbooksKindTwo(int pageIndex, int pageSize) {
        return fetchUserWordbooks(pageIndex, pageSize, 2);
    }

    public rx.c_2<UserWordbookPage> fetchUserWordbooksKindThree(int pageIndex, int pageSize) {
        return fetchUserWordbooks(pageIndex, pageSize, 3);
    }

    /**
     * kind is sent as given; the three public wrappers fix it to 1, 2 or 3.
     */
    private rx.c_2<UserWordbookPage> fetchUserWordbooks(int pageIndex, int pageSize, int kind) {
        return wordbookApi.fetchUserWordbooks(pageIndex, pageSize, kind).e(new rx.b.e<SBResponse<UserWordbookPage>, rx.c_2<UserWordbookPage>>() {
            @Override
            public rx.c_2<UserWordbookPage> call(SBResponse<UserWordbookPage> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<JsonElement> subscribeWordbook(long bookId) {
        // Subscribe and unsubscribe use the same endpoint and differ only in the action string.
        return wordbookApi.updateWordbook(bookId, "subscribe").e(new rx.b.e<SBResponse<JsonElement>, rx.c_2<JsonElement>>() {
            @Override
            public rx.c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<JsonElement> unsubscribeWordbook(long bookId) {
        return wordbookApi.updateWordbook(bookId, "unsubscribe").e(new rx.b.e<SBResponse<JsonElement>, rx.c_2<JsonElement>>() {
            @Override
            public rx.c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<Wordbook> fetchWordbook(long bookId) {
        return wordbookApi.fetchWordbook(bookId).e(new rx.b.e<SBResponse<Wordbook>, rx.c_2<Wordbook>>() {
            @Override
            public rx.c_2<Wordbook> call(SBResponse<Wordbook> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<WordbookPage> fetchWordbooks(long groupId, int pageIndex, int pageSize, boolean orderByLearnerCount) {
        // The ordering flag is sent as 1 or 0. Unlike most calls here, the whole request goes to
        // handleResponseObservable.
        return handleResponseObservable(wordbookApi.fetchWordbooks(groupId, pageIndex, pageSize, orderByLearnerCount ? 1 : 0));
    }

    public rx.c_2<PretestWordbooks> fetchPretestWordbooks(long vocabularyCount) {
        return wordbookApi.fetchPretestWordbooks(vocabularyCount).e(new rx.b.e<SBResponse<PretestWordbooks>, rx.c_2<PretestWordbooks>>() {
            @Override
            public rx.c_2<PretestWordbooks> call(SBResponse<PretestWordbooks> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<WordListPage> fetchWordList(long wordbookId, int pageIndex) {
        // The page size is fixed at 10 and is passed before pageIndex here, the opposite order
        // from fetchUserWordbooks.
        return wordbookApi.fetchWordList(wordbookId, 10, pageIndex).e(new rx.b.e<SBResponse<WordListPage>, rx.c_2<WordListPage>>() {
            @Override
            public rx.c_2<WordListPage> call(SBResponse<WordListPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * 搜索词书
     * 搜索关键字
     */
    public rx.c_2<WordbookPage> searchWordbook(String keyword, int pageIndex, boolean orderByLearnerCount) {
        // The page size is fixed at 10 and is passed before pageIndex. The ordering flag is sent
        // as 1 or 0.
        return wordbookApi.searchWordbook(keyword, 10, pageIndex, orderByLearnerCount ? 1 : 0).e(new rx.b.e<SBResponse<WordbookPage>, rx.c_2<WordbookPage>>() {
            @Override
            public rx.c_2<WordbookPage> call(SBResponse<WordbookPage> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<UserWordbook> fetchWordbookPurchased(long bookId) {
        return wordbookApi.fetchWordbookPurchased(bookId).e(new rx.b.e<SBResponse<UserWordbook>, rx.c_2<UserWordbook>>() {
            @Override
            public rx.c_2<UserWordbook> call(SBResponse<UserWordbook> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<UserPretestWordbook> fetchUserPretestWordbook(long userId) {
        return wordbookApi.fetchUserPretestWordbook(userId).e(new rx.b.e<SBResponse<UserPretestWordbook>, rx.c_2<UserPretestWordbook>>() {
            @Override
            public rx.c_2<UserPretestWordbook> call(SBResponse<UserPretestWordbook> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<JsonElement> updatePretestWordbooks() {
        return wordbookApi.updatePretestWordbooks().e(new rx.b.e<SBResponse<JsonElement>, rx.c_2<JsonElement>>() {
            @Override
            public rx.c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<Wordlist> fetchVocabularyByWordlistId(long id) {
        return wordbookApi.fetchVocabularyByWordlistId(id).e(new rx.b.e<SBResponse<Wordlist>, rx.c_2<Wordlist>>() {
            @Override
            public rx.c_2<Wordlist> call(SBResponse<Wordlist> response) {
                return handleResponse(response);
            }
        });
    }

    public rx.c_2<List<WordbookGroup>> fetchWordbookGroups() {
        return wordbookApi.fetchWordbookGroup().e(new rx.b.e<SBResponse<List<WordbookGroup>>, rx.c_2<List<WordbookGroup>>>() {
            @Override
            public rx.c_2<List<WordbookGroup>> call(SBResponse<List<WordbookGroup>> response) {
                return handleResponse(response);
            }
        });
    }
}
