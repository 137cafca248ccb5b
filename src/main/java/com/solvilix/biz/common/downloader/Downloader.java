/*
 * Downloads files described by DownloadItem objects with RxJava 1 and reports progress through an
 * optional DownloadListener2. Items are flattened from the source lists, filtered and gathered
 * into one list, then each is fetched serially or in parallel. For each item, URLs are tried in
 * order until one saves. A bit mask picks the behaviour: 1 downloads only on Wi-Fi, 2 skips the
 * content-type check, 4 overwrites existing files and 8 runs items in parallel on the io
 * scheduler. The result emits one list of items that were kept as existing files or saved; items
 * whose every URL failed are left out.
 */
package com.solvilix.biz.common.downloader;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.FileLock;
import com.solvilix.base.http.exception.ContentTypeIllegalException;
import com.solvilix.biz.common.api.client.FileDownloadService;
import com.solvilix.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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
import rx.schedulers.Schedulers;

public class Downloader {

    public static Observable<List<DownloadItem>> download(DownloadItem item, final DownloadListener2 listener, final String mime, final int flags) {
        List<DownloadItem> list = new ArrayList<>();
        list.add(item);
        // The single item is wrapped in a one-element list so it goes through the same filtering
        // and callbacks as a batch.
        return downloadAll(Observable.<List<DownloadItem>>just(list), listener, mime, flags);
    }

    public static Observable<List<DownloadItem>> downloadAll(Observable<List<DownloadItem>> sourceObservable, final DownloadListener2 listener, final String mime, final int flags) {
        return sourceObservable.concatMap(new Func1<List<DownloadItem>, Observable<DownloadItem>>() {
            @Override
            public Observable<DownloadItem> call(List<DownloadItem> items) {
                // concatMap flattens the incoming lists while keeping them in order.
                return Observable.from(items);
            }
        }).filter(new Func1<DownloadItem, Boolean>() {
            @Override
            public Boolean call(DownloadItem item) {
                // An existing file passes even without URLs; downloadItem then reports it through
                // onExists unless flag 4 forces a new download.
                if (item.isFileExist()) {
                    return true;
                }
                // Items with no name or no URLs are dropped silently, with no listener callback.
                return item.getName() != null && !item.getUrlList().isEmpty();
            }
        }).toList().flatMap(new Func1<List<DownloadItem>, Observable<List<DownloadItem>>>() {
            @Override
            public Observable<List<DownloadItem>> call(List<DownloadItem> items) {
                // This runs only after toList has collected every filtered item, so no download
                // starts until the source completes.
                Observable<DownloadItem> observable = Observable.from(items);
                // 8: 并行下载
                if (hasFlag(flags, 8)) {
                    // 并行下载多个文件
                    observable = observable.flatMap(new Func1<DownloadItem, Observable<DownloadItem>>() {
                        @Override
                        public Observable<DownloadItem> call(final DownloadItem item) {
                            // flatMap subscribes to every item at once, and downloadItem moves
                            // each one onto Schedulers.io(), so results arrive in completion
                            // order.
                            return downloadItem(item, listener, mime, flags);
                        }
                    });
                } else {
                    // 串行下载多个文件
                    observable = observable.concatMap(new Func1<DownloadItem, Observable<DownloadItem>>() {
                        @Override
                        public Observable<DownloadItem> call(DownloadItem item) {
                            // concatMap starts the next item only after the previous one
                            // completes, which keeps results in input order.
                            return downloadItem(item, listener, mime, flags);
                        }
                    });
                }
                // doOnTerminate calls onFinish whether the batch completes or fails with an error.
                return observable.toList().doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    private static Observable<DownloadItem> downloadItem(final DownloadItem item, final DownloadListener2 listener, final String mime, final int flags) {
        Observable<DownloadItem> observable;
        // 4: 覆盖已存在的文件
        if (item.isFileExist() && !hasFlag(flags, 4)) {
            // When the file exists and flag 4 is not set, the item is reported through onExists
            // and emitted without any network request.
            if (listener != null) {
                listener.onExists(item);
            }
            return Observable.just(item).last();
        } else {
            // In parallel mode the whole URL chain, blocking file writes included, runs on
            // Schedulers.io(); in serial mode it runs on the subscribing thread. takeLast(1)
            // passes on an empty result when every URL failed.
            if (hasFlag(flags, 8)) {
                // 并行时在调度器上下载
                observable = downloadUrls(item, listener, mime, flags).subscribeOn(Schedulers.io()).takeLast(1);
            } else {
                // 在订阅所在线程下载
                observable = downloadUrls(item, listener, mime, flags).takeLast(1);
            }
        }
        return observable;
    }

    private static Observable<DownloadItem> downloadUrls(final DownloadItem item, final DownloadListener2 listener, final String mime, final int flags) {
        // URLs are tried in list order, one at a time, because of the concatMap below.
        return Observable.from(item.getUrlList())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        if (listener != null) {
                            listener.onUrlStart(item, url);
                        }
                    }
                })
                .concatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String url) {
                        // Any fetch error, including a Wi-Fi-only or content-type rejection,
                        // becomes a null path, so one bad URL does not end the item.
                        return fetchToFile(url, item.getName(), item.getDirPath(), mime, flags).onErrorReturn(new Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        });
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        // 回调事件
                        if (listener != null) {
                            // The listener is told once per URL, so one item can get several
                            // onFailure calls before onSuccess. For example, with URLs [a, b]
                            // where a fails, it gets onFailure and then onSuccess.
                            if (path != null) {
                                listener.onSuccess(item);
                            } else {
                                listener.onFailure(item);
                            }
                        }
                    }
                })
                .takeFirst(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String path) {
                        // takeFirst stops at the first saved path and unsubscribes, so later URLs
                        // are never fetched. If no URL succeeds, it completes empty instead of
                        // raising an error.
                        return path != null;
                    }
                })
                .map(new Func1<String, DownloadItem>() {
                    @Override
                    public DownloadItem call(String path) {
                        // The saved path is discarded and the item itself is emitted.
                        return item;
                    }
                });
    }

    /**
     * Yields the absolute path of directoryPath/fileName. Errors come only from the Wi-Fi-only
     * check, the request, the content-type check or a failed save.
     */
    private static Observable<String> fetchToFile(final String url, final String fileName, final String directoryPath, final String mime, final int flags) {
        final File file = new File(directoryPath, fileName);
        // Without flag 4, an existing file is returned at once, before the Wi-Fi check, so it
        // counts as a success even when offline.
        if (file.exists() && !hasFlag(flags, 4)) {
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                }
            });
        }

        // 是否只有在 Wifi 下才下载
        if (hasFlag(flags, 1) && !NetworkUtils.isWifiConnected()) {
            // With flag 1 set, this fails before any request is made.
            return Observable.error(new IOException("Wi-Fi not connected"));
        }

        return FileDownloadService.getInstance(AppContextHolder.getContext()).downloadFile(url)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(final ResponseBody response) {
                        // 内容类型检测（2: 跳过检测）
                        if (!hasFlag(flags, 2)) {
                            final MediaType contentType = response.contentType();
                            // The response is accepted when its top-level type matches that of
                            // mime, or when its type equals application/octet-stream exactly. For
                            // example, mime image/png accepts an image/jpeg response.
                            boolean typeMatch = contentType.type().equals(MediaType.parse(mime).type());
                            boolean octet = contentType.equals(MediaType.parse("application/octet-stream"));
                            if (!(typeMatch || octet)) {
                                // The rejected body is closed here because it will not be read.
                                response.close();
                                return Observable.create(new Observable.OnSubscribe<String>() {
                                    @Override
                                    public void call(Subscriber<? super String> subscriber) {
                                        subscriber.onError(new ContentTypeIllegalException(String.format("%s content type illgeal!", contentType.toString())));
                                    }
                                });
                            }
                        }
                        // saveStream reads and closes the body stream. A null result becomes an
                        // IOException, so downloadUrls counts that URL as failed.
                        final File file = saveStream(directoryPath, fileName, response.byteStream());
                        return file == null ? Observable.error(new IOException("File save failed!")) : Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                subscriber.onNext(file.getAbsolutePath());
                                subscriber.onCompleted();
                            }
                        });
                    }
                });
    }

    private static File saveStream(String directoryPath, String fileName, InputStream input) {
        boolean success;
        File file = new File(directoryPath, fileName);
        // Data is written to a temp file in the same directory and then renamed to the target, so
        // an interrupted write is left only in the temp file.
        File tmpFile = new File(directoryPath, FileLock.getTmpFileName());
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            source = Okio.buffer(Okio.source(input));
            sink = Okio.buffer(Okio.sink(tmpFile));
            sink.writeAll(source);
            // Closing the sink before the rename flushes all buffered bytes to the temp file; the
            // close in finally covers the failure paths.
            sink.close();
            FileLock.rename(tmpFile, file);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is caught here, and it becomes a null return.
            success = false;
        } finally {
            // The temp file is deleted on every path, which cleans up after a failed write or
            // rename.
            tmpFile.delete();
            IoUtils.closeQuietly(sink);
            IoUtils.closeQuietly(source);
        }
        return success ? file : null;
    }

    private static boolean hasFlag(int value, int flag) {
        // Flags are bits. For example, flags 9 (8 | 1) means parallel and Wi-Fi only, while
        // hasFlag(9, 4) is 9 & 4 = 0, so existing files are kept.
        return (value & flag) != 0;
    }
}
