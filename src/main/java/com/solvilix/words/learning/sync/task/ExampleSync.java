/*
 * Fetches example sentences for ids missing from ExampleCache and saves them there. It then hands
 * their audio addresses to DownloadExampleAudioService. Uncached ids are requested in batches of
 * ten, and each response is converted in two steps, ExampleData to ExampleSentence to Example,
 * dropping any entry that converts to null. doSync returns the inherited success flag, which is
 * cleared once a failed request runs out of retries.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.api.client.ExampleSentenceClient;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.convert.ExampleSentenceConverter;
import com.solvilix.words.learning.cache.ExampleCache;
import com.solvilix.words.learning.sync.service.DownloadExampleAudioService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ExampleSync extends BaseSyncTask {

    /**
     * Keys are checked against ExampleCache and values are what the request sends; a null map
     * leaves this empty, so nothing is fetched.
     */
    private Map<Long, String> idStrById = new HashMap<>();

    public ExampleSync(Context context, Map<Long, String> ids) {
        super(context);
        if (ids != null) {
            this.idStrById.putAll(ids);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        downloadExamples();
        return success;
    }

    private void downloadExamples() {
        if (isCancelled()) {
            return;
        }

        final List<Long> uncached = findUncachedIds();

        List<String> uncachedStrs = new ArrayList<>();
        for (Long id : uncached) {
            // Built in the same order as uncached, so index j in both lists refers to the same
            // example; a key whose value is null adds a null string.
            uncachedStrs.add(idStrById.get(id));
        }

        // All cached means no request, no cache write and no audio download.
        if (uncached.isEmpty()) {
            log("dowloand example cached");
            return;
        } else {
            log("dowloand example start");
        }

        final List<Example> examples = new ArrayList<>();

        List<Long> batchIds = new ArrayList<>();
        List<String> batchStrs = new ArrayList<>();
        for (int i = 0; i < uncached.size(); ) {
            batchIds.clear();
            batchStrs.clear();
            // Batches of ten: 23 uncached ids give requests for 0-10, 10-20 and 20-23.
            int end = Math.min(i + 10, uncached.size());
            for (int j = i; j < end; j++) {
                batchIds.add(uncached.get(j));
                batchStrs.add(uncachedStrs.get(j));
            }
            // Each batch subscribes its own handler, and all handlers add to the shared examples
            // list.
            ExampleSentenceClient.getInstance(context).getExampleSentencesByIds(batchStrs).subscribe(
                    new SBRespHandler<List<V3ExampleSentenceApi.ExampleData>>() {
                        @Override
                        public void onSuccess(List<V3ExampleSentenceApi.ExampleData> data) {
                            collectExamples(data);
                        }

                        public void collectExamples(List<V3ExampleSentenceApi.ExampleData> exampleDataList) {
                            List<ExampleSentence> tmp = new ArrayList<>();
                            for (V3ExampleSentenceApi.ExampleData data : exampleDataList) {
                                ExampleSentence s = ExampleSentenceConverter.toExampleSentence(data);
                                // Conversion failures are dropped at both steps, so a batch can
                                // add fewer examples than ids requested.
                                if (s != null) {
                                    tmp.add(s);
                                }
                            }
                            List<Example> tmp2 = new ArrayList<>();
                            for (ExampleSentence s : tmp) {
                                Example example = ExampleSentenceConverter.toExample(context, s);
                                if (example != null) {
                                    tmp2.add(example);
                                }
                            }
                            examples.addAll(tmp2);
                            log("dowloand example finished");
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (canRetry()) {
                                // A retry re-runs the whole method, re-reading the cache and
                                // rebuilding every batch rather than resending only the failed
                                // one.
                                downloadExamples();
                            } else {
                                success = false;
                                log("dowloand example failured");
                                handleError(error);
                            }
                        }
                    });
            i = end;
        }
        // The audio setting picks one URL list per example: UK takes audioAddresses.uk, and any
        // other value takes audioAddresses.us.
        AudioType audioType = BdcSettingStore.getAudioType(context);
        List<MultiAudioAddr> audioAddrs = new ArrayList<>();
        for (Example e : examples) {
            // Examples without an audioName get no download entry.
            if (StringUtils.isNotEmpty(e.audioName)) {
                if (audioType == AudioType.UK) {
                    MultiAudioAddr addr = new MultiAudioAddr(e.audioName, audioType, e.audioAddresses.uk);
                    audioAddrs.add(addr);
                } else {
                    MultiAudioAddr addr = new MultiAudioAddr(e.audioName, audioType, e.audioAddresses.us);
                    audioAddrs.add(addr);
                }
            }
        }
        // A task cancelled while the requests ran, or with nothing converted, saves nothing and
        // starts no audio download.
        if (isCancelled() || examples.isEmpty()) {
            return;
        }
        ExampleCache.getInstance().saveAll(examples);
        log("dowloand example finished");

        if (isCancelled() || audioAddrs.isEmpty()) {
            return;
        }
        // The audio download is handed to the service only after the examples are cached.
        DownloadExampleAudioService.startDownload(context, audioAddrs);
    }

    private List<Long> findUncachedIds() {
        final List<Long> uncached = new ArrayList<>();
        // Iterates the map's keys; Observable.from emits them synchronously, so uncached is
        // complete on return, in the map's iteration order.
        Observable.from(idStrById.keySet()).filter(
                new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long id) {
                        return !ExampleCache.getInstance().contains(id);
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
