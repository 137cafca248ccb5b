/*
 * Implements WordbookAllApi by handing each call to the shared WordbookService or
 * DailyInitApiService instance, obtained with the application context from AppContextHolder. Each
 * method returns the service's Observable as it is, so this class holds no state of its own. The
 * only value it adds is the fixed page size.
 */
package com.solvilix.words.wordbook.all.api;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.words.common.api.service.DailyInitApiService;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.common.model.PretestWordbooks;
import com.solvilix.words.common.model.UserPretestWordbook;
import com.solvilix.words.common.model.WordbookGroup;
import com.solvilix.words.common.model.WordbookPage;

import java.util.List;

import rx.Observable;

public class WordbookAllApiImpl extends AbstractPresenter implements WordbookAllApi {

    @Override
    public Observable<PretestWordbooks> getPretestWordbooks(long categoryId) {
        // The service is fetched with the application context rather than a screen's context.
        return WordbookService.getInstance(AppContextHolder.getContext()).fetchPretestWordbooks(categoryId);
    }

    @Override
    public Observable<UserPretestWordbook> getUserPretestWordbook(long categoryId) {
        return WordbookService.getInstance(AppContextHolder.getContext()).fetchUserPretestWordbook(categoryId);
    }

    @Override
    public Observable<List<WordbookGroup>> getWordbookGroups() {
        return WordbookService.getInstance(AppContextHolder.getContext()).fetchWordbookGroups();
    }

    @Override
    public Observable<Init> getInit() {
        return DailyInitApiService.getInstance(AppContextHolder.getContext()).getDailyInitInfo();
    }

    @Override
    public Observable<WordbookPage> getWordbookPage(long categoryId, int page, boolean blockCache) {
        // Example: page 2 of category 5 with blockCache false becomes fetchWordbooks(5, 2, 10,
        // false), because the page size is always 10 here.
        return WordbookService.getInstance(AppContextHolder.getContext()).fetchWordbooks(categoryId,
                page, 10, blockCache);
    }
}
