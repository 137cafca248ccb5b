/*
 * Downloads audio for a list of addresses one after another, with no pool or latch. AudioFileNames
 * turns each address into a file name, which goes to downloadAudio. downloadAudio tries the URLs
 * in the address's list in order and moves to the next on failure. doSync returns true whatever
 * the downloads do.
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

import org.apache.commons.lang.StringUtils;

public class ExampleAudioDownloader extends BaseSyncTask {

    private List<MultiAudioAddr> audios = new ArrayList<>();

    public ExampleAudioDownloader(Context context, List<MultiAudioAddr> audios) {
        super(context);
        if (audios != null) {
            this.audios.addAll(audios);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        for (MultiAudioAddr addr : audios) {
            String audioFileName = AudioFileNames.getAudioFileNameForType(addr.audioName, addr.audioType);
            downloadAudio(audioFileName, addr.audioUrlList);
        }
        return true;
    }

    private void downloadAudio(final String audioName, final List<String> audioUrlList) {
        if (audioUrlList == null || audioUrlList.isEmpty()) {
            return;
        }
        // Removes from the address's own list, so each attempt consumes one URL; three URLs allow
        // at most three requests, and a blank URL stops the chain.
        String audioUrl = audioUrlList.remove(0);
        if (StringUtils.isBlank(audioUrl)) {
            return;
        }
        String dirPath = StoragePaths.getStorageRoot();
        AudioApiService.getInstance().loadAudio(audioUrl, audioName, dirPath)
                .subscribe(new AudioRespHandler<String>() {
                    @Override
                    public void onSuccess(String path) {
                        // Success only logs; nothing records which URL worked.
                        log("example audio download finish");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        downloadAudio(audioName, audioUrlList);
                    }
                });
    }
}
