/*
 * Downloads audio files for a list of addresses on a two-thread pool. doSync submits one
 * AudioRunnable per address and waits on a latch sized to the list. Each runnable maps its address
 * to a file name and calls downloadAudio. downloadAudio requests the first URL and, on failure,
 * falls back to the next one in the address's list. The pool is shut down at the end of doSync.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;

import com.solvilix.base.http.AudioRespHandler;
import com.solvilix.biz.common.api.client.AudioApiService;
import com.solvilix.words.common.StoragePaths;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.storage.AudioFileNames;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

public class AudioDownloadTask extends BaseSyncTask {

    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * A copy of the argument list, so later changes to the caller's list don't alter it; the
     * MultiAudioAddr objects themselves are shared.
     */
    private List<MultiAudioAddr> audios = new ArrayList<>();

    public AudioDownloadTask(Context context, List<MultiAudioAddr> audios) {
        super(context);
        if (audios != null) {
            this.audios.addAll(audios);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        if (!audios.isEmpty()) {
            log("download audio start");
            int total = audios.size();
            // One count per address; await returns once each runnable has counted down, so three
            // addresses need three countDown calls.
            CountDownLatch latch = new CountDownLatch(total);
            for (MultiAudioAddr addr : audios) {
                AudioRunnable task = new AudioRunnable(addr, latch);
                executor.submit(task);
            }
            latch.await();
            log("download audio finished");
        }
        if (executor != null) {
            // shutdownNow runs whether or not there was work, so after doSync this instance can't
            // submit again.
            executor.shutdownNow();
        }
        return true;
    }

    private void downloadAudio(final String audioName, final List<String> audioUrlList) {
        if (audioUrlList == null || audioUrlList.isEmpty()) {
            return;
        }
        // Removes the URL it tries, so each retry from onFailure moves to the next one; a blank
        // URL ends the chain without trying the rest.
        String audioUrl = audioUrlList.remove(0);
        if (StringUtils.isBlank(audioUrl)) {
            return;
        }
        String dirPath = StoragePaths.getStorageRoot();
        AudioApiService.getInstance().loadAudio(audioUrl, audioName, dirPath)
                .subscribe(new AudioRespHandler<String>() {
                    @Override
                    public void onFailure(Throwable e) {
                        downloadAudio(audioName, audioUrlList);
                    }
                });
    }


    private class AudioRunnable implements Runnable {

        private MultiAudioAddr addr;
        private CountDownLatch latch;

        public AudioRunnable(MultiAudioAddr addr, CountDownLatch latch) {
            this.addr = addr;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                String fileName = AudioFileNames.getAudioFileNameForType(addr.audioName, addr.audioType);
                downloadAudio(fileName, addr.audioUrlList);
            } finally {
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }
}
