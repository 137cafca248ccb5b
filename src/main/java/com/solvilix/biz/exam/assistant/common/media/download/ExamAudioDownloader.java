/*
 * Downloads an exam's zipped audio into the current user's exam directory and unpacks it into that
 * exam's Audio directory. startDownload builds one DownloadItem from the zip file name and the URL
 * list and hands it to Downloader. The listener passed along only logs progress. When the first
 * emitted item's file is on disk, extractZip is called. Both directories come from MediaDownloader
 * keyed by examId, so the archive and its extracted files sit together per user and exam.
 */
package com.solvilix.biz.exam.assistant.common.media.download;

import android.content.Context;
import android.util.Log;

import com.solvilix.biz.common.downloader.DownloadItem;
import com.solvilix.biz.common.downloader.DownloadListener2;
import com.solvilix.biz.common.downloader.Downloader;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class ExamAudioDownloader {

    private Context context;
    private String examId;
    private String zipFileName;
    private List<String> audioUrls;

    public ExamAudioDownloader(Context context, String examId, List<String> audioUrls, String fileName) {
        this.context = context;
        this.examId = examId;
        this.audioUrls = audioUrls;
        this.zipFileName = fileName;
    }

    public void startDownload() {
        File destDir = MediaDownloader.getExamDir(this.examId);
        final String path = destDir.getAbsolutePath();
        // The archive is saved as <exam dir>/<zipFileName>, and the whole URL list goes into this
        // one item.
        final DownloadItem item = new DownloadItem(
                path + "/" + this.zipFileName, this.audioUrls);
        // Nothing runs until subscribe() at the end of the chain. The doOnNext step is where a
        // finished download turns into extraction.
        Downloader.download(item, this.downloadListener, "", 2)
                .doOnNext(new rx.functions.Action1<List<DownloadItem>>() {

                    @Override
                    public void call(List<DownloadItem> items) {
                        handleDownloadItems(items);
                    }

                    public void handleDownloadItems(List<DownloadItem> items) {
                        // A null or empty emission leaves nothing to unpack. Only the first item
                        // is examined, since a single item was submitted.
                        if (items == null || items.size() <= 0) {
                            return;
                        }
                        DownloadItem downloadItem = items.get(0);
                        // Extraction runs only when the file exists after the download, so a
                        // failed download leaves the Audio directory untouched.
                        if (downloadItem.isFileExist()) {
                            //下载成功，解压文件
                            extractZip(downloadItem.getPath());
                        }
                    }
                })
                .subscribe();
    }

    private void extractZip(String zipFilePath) {
        log("start extract zip");
        File audioDir = MediaDownloader.getAudioDir(this.examId);
        String path = audioDir.getAbsolutePath();
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            // Each entry name is resolved against the Audio directory and made canonical, then
            // compared with the canonical Audio path. This catches names using '..' that resolve
            // elsewhere.
            String basePath = audioDir.getCanonicalPath();
            List fileHeaders = zipFile.getFileHeaders();
            if (fileHeaders != null) {
                for (Object header : fileHeaders) {
                    FileHeader fileHeader = (FileHeader) header;
                    String targetPath = new File(audioDir, fileHeader.getFileName()).getCanonicalPath();
                    // The trailing separator stops a sibling such as Audio2 from passing the
                    // prefix test. For example, entry 'a/b.mp3' resolves under Audio and is
                    // extracted, while '../x.mp3' resolves to the exam directory and is skipped.
                    if (!targetPath.equals(basePath)
                            && !targetPath.startsWith(basePath + File.separator)) {
                        log("skip entry outside audio dir: " + fileHeader.getFileName());
                        continue;
                    }
                    zipFile.extractFile(fileHeader, path);
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable archive, is logged and stops the remaining
            // entries. The closing log line still runs.
            e.printStackTrace();
            log("extract failed");
        }
        log("end extract zip");
    }

    /**
     * Every callback here only writes a debug log; acting on the result happens in the doOnNext
     * step of startDownload.
     */
    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onUrlStart(DownloadItem item, String url) {
            log("download started: " + url);
        }

        @Override
        public void onSuccess(DownloadItem item) {
            log("download item completed: " + item.getPath());
        }

        @Override
        public void onFailure(DownloadItem item) {
            log("download item failed: " + item.getPath());
        }

        @Override
        public void onExists(DownloadItem item) {
            log("download item exist: " + item.getPath());
        }

        @Override
        public void onFinish() {
            log("download all completed");
        }
    };

    protected void log(String msg) {
        Log.d("ExamDownload", msg);
    }
}
