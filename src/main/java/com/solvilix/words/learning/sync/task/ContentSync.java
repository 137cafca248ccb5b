/*
 * Fetches affix data for ids that AffixCache doesn't hold yet for the current user, and saves the
 * results there. doSync calls downloadAffixes and returns the inherited success flag. The failure
 * handler clears that flag once retries run out. The user id is read once in the constructor and
 * used for every cache lookup and the save.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.common.api.service.AffixApiService;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.learning.cache.AffixCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ContentSync extends BaseSyncTask {

    private long userId;
    /**
     * A copy of the given ids; a null list leaves it empty, so there is nothing to fetch.
     */
    private List<Long> ids = new ArrayList<>();

    public ContentSync(Context context, List<Long> ids) {
        super(context);
        userId = UserStore.getUserId(context);

        if (ids != null) {
            this.ids.addAll(ids);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        downloadAffixes();
        return success;
    }

    private void downloadAffixes() {
        if (isCancelled()) {
            return;
        }

        List<Long> uncached = findUncachedIds();
        // When every id is cached, no request is made and success is left unchanged.
        if (uncached.isEmpty()) {
            log("dowloand affixes cached");
            return;
        } else {
            log("dowloand affixes start");
        }

        final List<Affix> affixes = new ArrayList<>();
        AffixApiService.getInstance(context).getAffixes(uncached).subscribe(new SBRespHandler<Map<Long, Map<String, Affix>>>() {

            @Override
            public void onSuccess(Map<Long, Map<String, Affix>> data) {
                collectAffixes(data);
            }

            public void collectAffixes(Map<Long, Map<String, Affix>> dataMap) {
                // Each response entry maps an id to a map whose "affixes" value is the Affix; the
                // id is written onto it from the entry key.
                for (Map.Entry<Long, Map<String, Affix>> next : dataMap.entrySet()) {
                    Map<String, Affix> map = next.getValue();
                    Affix a = map.get("affixes");
                    // Entries with a null affix field are dropped, so a response can yield fewer
                    // items than were requested.
                    if (a.affix != null) {
                        a.id = next.getKey();
                        affixes.add(a);
                    }
                }
            }

            @Override
            public void onFailure(RespException error) {
                // A retry re-runs the whole method, so the uncached ids are recomputed from
                // AffixCache before asking again.
                if (canRetry()) {
                    downloadAffixes();
                } else {
                    success = false;
                    log("dowloand affixes failured");
                    handleError(error);
                }
            }
        });

        // Checked again so that a task cancelled during the request saves nothing.
        if (isCancelled()) {
            return;
        }

        if (affixes.isEmpty()) {
            return;
        }

        // Saved under the user id captured in the constructor.
        AffixCache.getInstance().saveAll(userId, affixes);
        log("dowloand affixes finished");

    }

    private List<Long> findUncachedIds() {
        final List<Long> uncached = new ArrayList<>();
        // Observable.from with no scheduler emits synchronously on subscribe, so the list is full
        // by the time it is returned.
        Observable.from(ids).filter(
                new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long id) {
                        return !AffixCache.getInstance().contains(userId, id);
                    }
                }
        ).subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long item) {
                        uncached.add(item);
                    }
                }
        );
        return uncached;
    }
}
