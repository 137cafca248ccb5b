/*
 * Fetches one batch of sentences along with the data that depends on them. fetchSentences
 * downloads the sentences missing locally and records their audio sources. An example sync for
 * every id in the batch and an audio download for the fetched sentences then run side by side on a
 * two-thread pool. doSync waits for both, folds their results into success, and only then writes
 * the fetched sentences to SentenceCache, so sentences reach the cache after their examples and
 * audio have been attempted.
 */
package com.solvilix.sentence.sync;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.AudioStorage;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.dao.SentenceCache;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.model.StringListHolder;
import com.solvilix.sentence.util.SentenceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SentenceSyncTask extends SyncTask {
    private List<Long> sentenceIds = new ArrayList<>();
    private List<StringListHolder> audioItems = new ArrayList<>();
    private List<Sentence> sentences = new ArrayList<>();
    private int group;

    public SentenceSyncTask(Context context, List<Long> sentenceIds, int group) {
        super(context);
        // The batch index arrives zero-based; adding one makes the log count batches from 1.
        this.group = group + 1;
        if (sentenceIds != null) {
            this.sentenceIds.addAll(sentenceIds);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        log("开始下载第" + group + "组数据...");
        if (isCancelled() || !fetchSentences()) return false;

        ExecutorService executor = Executors.newFixedThreadPool(2);
        Future<Boolean> exampleFuture = executor.submit(new ExampleSyncTask(context, sentenceIds));
        Future<Boolean> audioFuture = executor.submit(new AudioDownloadTask(context, audioItems));
        // & instead of && calls get even when success is already false, so each future is always
        // awaited before the cache write and the shutdown.
        success = success & exampleFuture.get();
        success = success & audioFuture.get();

        // 缓存句子
        if (!isCancelled() && !sentences.isEmpty()) {
            SentenceCache.getInstance().saveSentences(sentences);
        }
        executor.shutdownNow();
        return success;
    }

    /**
     * Returns true without a request when nothing is missing. Each fetched sentence is queued for
     * saving and paired with its audio addresses and name for AudioDownloadTask. A failure retries
     * by calling this method again, which recomputes the same missing ids because nothing has been
     * cached yet. Once retries are spent, success is cleared.
     */
    private boolean fetchSentences() {
        List<Long> idsToSync = findMissingIds();
        if (idsToSync.isEmpty()) {
            // 不需要同步句子
            log("dowloand sentence cached");
            return true;
        }
        log("dowloand sentence start");
        SentenceApiClient.getInstance(context).getSentencesByIds(idsToSync).subscribe(new SBRespHandler<List<Sentence>>() {

            @Override
            public void onSuccess(List<Sentence> resp) {
                if (resp != null) {
                    for (Sentence eachS : resp) {
                        sentences.add(eachS);
                        audioItems.add(new StringListHolder(eachS.audioAddresses, eachS.audioName));
                    }
                    log("dowloand sentence success");
                }
            }

            @Override
            public void onFailure(RespException error) {
                if (shouldRetry()) {
                    fetchSentences();
                } else {
                    success = false;
                    log("dowloand sentence failure");
                }
            }
        });
        return success;
    }

    /**
     * A cached sentence is fetched again when it has audio but its file in AudioStorage is gone,
     * so a deleted audio file triggers a fresh download of both the sentence and its audio.
     */
    private List<Long> findMissingIds() {
        // 找出未同步的句子ID
        List<Long> idsToSync = new ArrayList<>(); // 剩余需要下载的句子
        for (Long sentenceId : sentenceIds) {
            Sentence sentence = getSentence(sentenceId);
            if (sentence == null) {
                idsToSync.add(sentenceId);
            } else if (sentence.hasAudio()) {
                // 确保句子有音频文件
                File file = AudioStorage.getAudioFile(SentenceKeys.toSentenceKey(sentence.audioName));
                if (!file.exists()) {
                    idsToSync.add(sentenceId);
                }
            }
        }
        return idsToSync;
    }

    private Sentence getSentence(long sentenceId) {
        return SentenceCache.getInstance().loadSentence(sentenceId);
    }


}
