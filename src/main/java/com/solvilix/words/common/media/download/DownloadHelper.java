/*
 * Wraps the downloader for audio: single or batch downloads become Observables of saved file
 * paths, and createItem turns a relative audio path and its URLs into a download item named by the
 * word's audio file name.
 */
package com.solvilix.words.common.media.download;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.util.FileUtils;
import com.solvilix.words.common.storage.AudioFileNames;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * 下载操作助手类，提供链式调用的方式。
 */
public class DownloadHelper {

    /**
     * 下载单个音频
     */
    public static Observable<String> downloadItem(DownloadItem item, DownloadListener2 listener) {
        List<DownloadItem> items = new ArrayList<>();
        // A one-item batch; the path list holds the item only if its file existed or a URL
        // succeeded, otherwise get(0) throws and map turns that into an error.
        items.add(item);
        return downloadItems(items, listener)
                .map(new Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> strings) {
                        return strings.get(0);
                    }
                });
    }

    /**
     * 下载多个音频
     */
    public static Observable<List<String>> downloadItems(List<DownloadItem> items, DownloadListener2 listener) {
        // Flags 0 keep the content-type check and allow any network; the response's main type must
        // match that of "audio/.*", unless it is application/octet-stream.
        return Downloader.downloadAll(Observable.just(items), listener, "audio/.*")
                .map(new Func1<List<DownloadItem>, List<String>>() {
                    @Override
                    public List<String> call(List<DownloadItem> downloadItems) {
                        List<String> paths = new ArrayList<>();
                        for (DownloadItem item : downloadItems) {
                            paths.add(item.getPath());
                        }
                        return paths;
                    }
                });
    }

    /**
     * 创建下载项
     * @param audioSubDir 文件夹路径
     * @param relatedAudioFilePath 相对路径
     */
    public static DownloadItem createItem(String audioSubDir, String relatedAudioFilePath, List<String> urls) {
        // Returns null for an empty path or no URLs, since nothing could be downloaded.
        if (StringUtils.isEmpty(relatedAudioFilePath) || urls == null || urls.isEmpty()) {
            return null;
        }

        String word = FileUtils.getBaseName(relatedAudioFilePath);
        String audioFileName;
        // A leading "uk" or "us" selects that accent; any other path uses the user's saved audio
        // type.
        if (relatedAudioFilePath.startsWith("uk")) {
            audioFileName = AudioFileNames.getAudioFileNameForType(word, AudioType.UK);
        } else if (relatedAudioFilePath.startsWith("us")) {
            audioFileName = AudioFileNames.getAudioFileNameForType(word, AudioType.US);
        } else {
            audioFileName = AudioFileNames.getAudioFileNameForType(word,
                    BdcSettingStore.getAudioType(AppContextHolder.getContext()));
        }
        // Joined without a separator, so audioSubDir must already end with one.
        return new DownloadItem(audioSubDir + audioFileName, urls);
    }
}
