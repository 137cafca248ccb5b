/*
 * Downloads example sentences for the ids in a batch that have none cached for the current user,
 * then saves them per sentence. User examples are fetched first and system examples second. Each
 * response is tagged through isSys and grouped by sentence id in examplesById. The cache is
 * written only after both requests have left success set, and cancellation is checked between the
 * stages.
 */
package com.solvilix.sentence.sync;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.dao.ExampleCache;
import com.solvilix.sentence.model.Example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExampleSyncTask extends SyncTask {
    /**
     * Copied from the caller's list, so later changes to that list don't reach the task.
     */
    private List<Long> sentenceIds = new ArrayList<>();
    /**
     * Holds the examples from both requests, keyed by sentence id, until doSync saves them.
     */
    private Map<Long, List<Example>> examplesById = new HashMap<>();

    public ExampleSyncTask(Context context, List<Long> sentenceIds) {
        super(context);
        if (sentenceIds != null) {
            this.sentenceIds.addAll(sentenceIds);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        List<Long> idsToSync = findUncachedIds();
        if (idsToSync.isEmpty()) {
            // 不需要同步例句
            log("dowloand example cached");
            return true;
        }

        // Evaluation order matters: the system request is skipped once the user request fails or
        // the task is cancelled.
        if (isCancelled() || !fetchUserExamples(idsToSync) || isCancelled() || !fetchSysExamples(idsToSync)) {
            return false;
        }

        // 缓存例句
        long userId = UserStore.getUserId(context);
        // Only ids that came back with at least one example are saved. An id with none stays
        // uncached and is requested again on the next sync.
        if (!examplesById.isEmpty()) {
            for (Map.Entry<Long, List<Example>> pairs : examplesById.entrySet()) {
                // A cancel stops the remaining saves partway through the loop, but the method
                // still returns true.
                if (!isCancelled()) {
                    Long sentenceId = pairs.getKey();
                    List<Example> examples = pairs.getValue();
                    ExampleCache.getInstance().saveExamples(userId, sentenceId, examples);
                }
            }
        }

        return true;
    }

    private List<Long> findUncachedIds() {
        List<Long> idsToSync = new ArrayList<>();
        long userId = UserStore.getUserId(context);
        ExampleCache cache = ExampleCache.getInstance();
        for (Long sentenceId : sentenceIds) {
            if (!cache.hasExamples(userId, sentenceId)) {
                idsToSync.add(sentenceId);
            }
        }
        return idsToSync;
    }

    /**
     * Marks every returned example as a system example before grouping it. On failure it calls
     * itself with the same ids while shouldRetry allows, and that retry count is shared with
     * fetchUserExamples. When retries run out it clears success. The return value reads success
     * right after subscribe.
     */
    private boolean fetchSysExamples(final List<Long> idsToSync) {
        log("dowloand sys example start");
        SentenceApiClient.getInstance(context).getSysExamples(idsToSync).subscribe(new SBRespHandler<List<Example>>() {

            @Override
            public void onSuccess(List<Example> examples) {
                for (Example eachE : examples) {
                    eachE.isSys = true;
                    cacheExample(eachE.sentenceId, eachE);
                }
                log("dowloand sys example success");
            }

            @Override
            public void onFailure(RespException error) {
                if (shouldRetry()) {
                    fetchSysExamples(idsToSync);
                } else {
                    success = false;
                    log("dowloand sys example failured");
                }
            }
        });
        return success;
    }

    /**
     * Follows the same pattern for the user's own examples, which are tagged with isSys false.
     */
    private boolean fetchUserExamples(final List<Long> idsToSync) {
        log("dowloand user example start");
        SentenceApiClient.getInstance(context).getUserExamples(idsToSync).subscribe(new SBRespHandler<List<Example>>() {

            @Override
            public void onSuccess(List<Example> userExamples) {
                for (Example example : userExamples) {
                    example.isSys = false;
                    cacheExample(example.sentenceId, example);
                }
                log("dowloand user example success");
            }

            @Override
            public void onFailure(RespException error) {
                if (shouldRetry()) {
                    fetchUserExamples(idsToSync);
                } else {
                    success = false;
                    log("dowloand user example failured");
                }
            }
        });
        return success;
    }

    /**
     * Groups by example.sentenceId. A list is created on first use and stored back with put.
     */
    private void cacheExample(long sentenceId, Example example) {
        List<Example> list = examplesById.get(example.sentenceId);
        if (list == null) {
            list = new ArrayList<Example>();
        }
        list.add(example);
        examplesById.put(example.sentenceId, list);
    }

}
