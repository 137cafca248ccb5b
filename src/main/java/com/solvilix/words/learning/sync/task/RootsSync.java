/*
 * Fetches root data for word ids not yet in RootsCache and stores the non-empty results there for
 * one user. doSync runs downloadRoots, which filters the ids against the cache, calls
 * RootsService, and collects each returned entry. It then saves them in one batch after the call.
 * On failure it retries while canRetry allows, and otherwise clears success.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.common.api.service.RootsService;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.learning.cache.RootsCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 下载Roots数据
 *
 */
public class RootsSync extends BaseSyncTask {

    private List<Long> wordIds;
    private long userId;

    /**
     * Copies ids, treating null as empty, and captures the user id here so all cache reads and
     * writes use the same user.
     */
    public RootsSync(Context context, List<Long> ids) {
        super(context);
        this.wordIds = new ArrayList<>();
        this.userId = UserStore.getUserId(context);
        if (ids != null) {
            this.wordIds.addAll(ids);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        downloadRoots();
        return success;
    }

    private void downloadRoots() {
        if (isCancelled()) {
            return;
        }
        // When every id is already cached, nothing is fetched and success stays unchanged.
        List<Long> ids = findUncachedWordIds();
        if (ids.isEmpty()) {
            log("dowloand roots cached");
            return;
        }

        log("dowloand roots start");
        final List<Roots> wordRoots = new ArrayList<>();
        RootsService.getInstance(context)
                .fetchRoots(ids)
                .subscribe(new SBRespHandler<Map<Long, Map<String, Roots>>>() {
                    @Override
                    public void onSuccess(Map<Long, Map<String, Roots>> rootsMap) {
                        processRoots(rootsMap);
                    }

                    private void processRoots(Map<Long, Map<String, Roots>> rootsMap) {
                        for (Map.Entry<Long, Map<String, Roots>> e : rootsMap.entrySet()) {
                            // Each word's value is looked up under the key "roots"; words without
                            // root entries are skipped, and kept ones take the word id from the
                            // map key.
                            Roots roots = e.getValue().get("roots");
                            if (roots.roots == null || roots.roots.isEmpty()) {
                                continue;
                            }
                            roots.id = e.getKey();
                            wordRoots.add(roots);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (canRetry()) {
                            // A retry filters the cache again and saves its own results.
                            downloadRoots();
                        } else {
                            success = false;
                            log("dowloand roots failured");
                            handleError(error);
                        }
                    }
                });
        // Saved in one batch after subscribe returns, only if not cancelled and at least one word
        // had roots.
        if (!isCancelled() && !wordRoots.isEmpty()) {
            RootsCache.getInstance().saveAll(userId, wordRoots);
            log("dowloand roots finished");
        }
    }

    /**
     * Returns, in input order, the ids RootsCache does not hold for userId; an id listed twice
     * stays listed twice.
     */
    private List<Long> findUncachedWordIds() {
        final List<Long> ids = new ArrayList<>();
        Observable.from(wordIds)
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long id) {
                        RootsCache cache = RootsCache.getInstance();
                        return !cache.contains(userId, id);
                    }
                })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long id) {
                        ids.add(id);
                    }
                });
        return ids;
    }

}
