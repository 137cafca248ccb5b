/*
 * Downloads batches of items as an RxJava pipeline: lists are flattened, items without a name or
 * URLs are dropped, and the rest are processed one after another into a single result list. Files
 * already on disk pass straight through; the others try their URLs in order until one fetch
 * succeeds. Each fetch streams the response body into a temp file and renames it onto the target.
 * Flag bit 0x01 skips downloading when not on Wi-Fi, and bit 0x02 skips the content-type check.
 */
package com.solvilix.words.common.media.download;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.FileLock;
import com.solvilix.base.http.exception.ContentTypeIllegalException;
import com.solvilix.biz.common.api.client.FileDownloadService;
import com.solvilix.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class Downloader {

    public static Observable<List<DownloadItem>> downloadAll(Observable<List<DownloadItem>> wordAudios,
                                                             final DownloadListener2 listener,
                                                             final String contentTypePattern) {
        // Flags 0: content type is checked and downloads run on any network.
        return downloadAllItems(wordAudios, listener, contentTypePattern, 0);
    }

    public static Observable<List<DownloadItem>> downloadAllItems(Observable<List<DownloadItem>> items,
                                                                  final DownloadListener2 listener,
                                                                  final String contentTypePattern,
                                                                  final int flags) {

        // concatMap keeps incoming lists in order while turning them into a stream of items.
        return items.concatMap(new Func1<List<DownloadItem>, Observable<DownloadItem>>() { // to items

            @Override
            public Observable<DownloadItem> call(List<DownloadItem> itemList) {
                return Observable.from(itemList);
            }

        }).filter(new Func1<DownloadItem, Boolean>() { // check items

            @Override
            public Boolean call(DownloadItem item) {
                // An item needs a name and at least one URL to be worth fetching.
                return item.getName() != null && !item.getUrlList().isEmpty();
            }
        }).toList().flatMap(new Func1<List<DownloadItem>, Observable<List<DownloadItem>>>() { // download each

            @Override
            public Observable<List<DownloadItem>> call(List<DownloadItem> itemList) {
                // concatMap downloads one item at a time; an item whose URLs all fail emits
                // nothing and is left out of the result list.
                return Observable.from(itemList).concatMap(new Func1<DownloadItem, Observable<DownloadItem>>() {

                    @Override
                    public Observable<DownloadItem> call(DownloadItem item) {
                        // Existing files skip the network; takeLast(1) keeps only the final
                        // emission of a download.
                        return item.isFileExist() ? Observable.just(item).last() :
                                downloadItem(item, listener, contentTypePattern, flags).takeLast(1);
                    }
                }).toList().doOnTerminate(new Action0() {

                    @Override
                    public void call() {
                        // doOnTerminate runs on both completion and error, so onCompleted fires
                        // either way.
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }
                });
            }
        });
    }

    private static Observable<DownloadItem> downloadItem(final DownloadItem item,
                                                         final DownloadListener2 listener,
                                                         final String contentTypePattern,
                                                         final int flags) {
        // URLs are fed in list order; each is reported to onUrlAttempt when it is emitted.
        return Observable.from(item.getUrlList()).doOnNext(new Action1<String>() {

            @Override
            public void call(String url) {
                if (listener != null) {
                    listener.onUrlAttempt(item, url);
                }
            }
        }).concatMap(new Func1<String, Observable<String>>() { // fetch audio file

            @Override
            public Observable<String> call(String url) {
                // Errors become null so one bad URL does not end the chain and the next URL is
                // tried.
                return fetchAudioFile(url, item.getName(), item.getDirPath(), contentTypePattern, flags).onErrorReturn(new Func1<Throwable, String>() {

                    @Override
                    public String call(Throwable throwable) {
                        return null;
                    }
                });
            }
        }).doOnNext(new Action1<String>() { // notify result

            @Override
            public void call(String path) {
                if (listener != null) {
                    // Reported per URL, so one item can get several onItemFailed calls before an
                    // onItemSuccess.
                    if (path != null) {
                        listener.onItemSuccess(item);
                    } else {
                        listener.onItemFailed(item);
                    }
                }
            }
        }).takeFirst(new Func1<String, Boolean>() { // filter bad

            @Override
            public Boolean call(String path) {
                // takeFirst stops at the first saved path and unsubscribes, so later URLs are not
                // fetched; if none succeed the Observable completes empty.
                return path != null;
            }
        }).map(new Func1<String, DownloadItem>() { // transform to item

            @Override
            public DownloadItem call(String path) {
                return item;
            }
        });
    }

    /**
     * 获取音频文件
     */
    private static Observable<String> fetchAudioFile(final String url,
                                                     final String fileName,
                                                     final String subDirectory,
                                                     final String contentTypePattern,
                                                     final int flags) {
        final File file = new File(subDirectory, fileName);
        // An existing target counts as done without a request.
        if (file.exists()) { // file has been downloaded
            return Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                }
            });
        }
        // With bit 0x01 set and no Wi-Fi, the target path is emitted without downloading, which
        // downloadItem reports as a success though no file is written.
        if ((flags & 0x01) != 0 && !NetworkUtils.isWifiConnected()) { // not on Wi-Fi: skip download
            return Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                }
            });
        }
        return FileDownloadService.getInstance(AppContextHolder.getContext()).downloadFile(url).flatMap(new Func1<ResponseBody, Observable<String>>() {

            @Override
            public Observable<String> call(final ResponseBody resp) {

                // Accepted when the response's main type equals the pattern's, or when the whole
                // media type equals application/octet-stream. Example: with "audio/.*",
                // "audio/mpeg" passes and "text/html" fails.
                if ((flags & 0x02) == 0) { // check content type
                    final MediaType mediaType = resp.contentType();
                    if ((!mediaType.type().equals(MediaType.parse(contentTypePattern).type())) &&
                            (!mediaType.equals(MediaType.parse("application/octet-stream")))) {

                        // The body is closed here since it will not be read.
                        resp.close();
                        return Observable.create(new Observable.OnSubscribe<String>() {

                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                subscriber.onError(
                                        new ContentTypeIllegalException(
                                                String.format("%s content type illgeal!", mediaType.toString())));
                            }
                        });
                    }
                }

                // write to temp file, then rename
                final File savedFile = writeToFile(subDirectory, fileName, resp.byteStream());
                // A failed save becomes an IOException error, which downloadItem turns into null
                // like any other failed URL.
                return savedFile == null ? Observable.<String>error(new IOException("File save failed!")) : Observable.create(new Observable.OnSubscribe<String>() {

                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onNext(savedFile.getAbsolutePath());
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    private static File writeToFile(String subDirectory, String fileName,
                                    InputStream is) {
        File targetFile = new File(subDirectory, fileName);
        boolean success = true;
        // The temp file sits in the target's own directory, so the rename stays within one folder.
        final File tmpFile = new File(subDirectory, FileLock.getTmpFileName());
        BufferedSource source = null;
        BufferedSink dest = null;
        try {
            source = Okio.buffer(Okio.source(is));
            dest = Okio.buffer(Okio.sink(tmpFile));
            dest.writeAll(source);
            // Closing flushes the written bytes before the rename gives the file its real name.
            dest.close();

            FileLock.rename(tmpFile, targetFile);
        } catch (IOException e1) {
            success = false;
            e1.printStackTrace();
        } finally {
            // Runs on success and failure, so a partial temp file from a failed write is removed.
            tmpFile.delete();
            IoUtils.closeQuietly(dest);
            IoUtils.closeQuietly(source);
        }

        // null tells fetchAudioFile that nothing was saved.
        return success ? targetFile : null;
    }
}
