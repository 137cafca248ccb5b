/*
 * Fetches the current program listing from the video SDK, compares it with the cached copy, and
 * when it differs downloads an image before saving the new listing to disk. checkTodayProgram
 * cancels any running check, runs the chain on the io scheduler and passes each Boolean result to
 * the listener on the main thread; any error is reported as false. The cached listing and the
 * image sit in the same directory under two fixed names, which getTodayProgram and getImageFile
 * read back. cancel clears the listener, so a result arriving after cancelling is dropped.
 */
package com.solvilix.words.home.thiz.helper;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.exception.ContentTypeIllegalException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.VideoSdkService;
import com.solvilix.words.common.api.service.FileDownloadApiService;
import com.solvilix.words.common.storage2.TodayProgramFileDir;
import com.solvilix.words.common.storage.FileCache;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ProgramImageLoader {

    /**
     * Receives true only when the listing was written; false when the write fails, no image could
     * be stored, or the chain errors.
     */
    public interface ResultListener {
        void onResult(Boolean success);
    }

    private Subscription subscription;
    private ResultListener resultListener;

    /**
     * The listener is cleared before unsubscribing, so a result already queued on the main thread
     * finds null and is ignored.
     */
    public void cancel() {
        resultListener = null;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void checkTodayProgram(ResultListener listener) {
        // Only one check runs at a time: the previous subscription is unsubscribed and its
        // listener dropped before the new listener is stored.
        cancel();

        this.resultListener = listener;
        subscription = buildCheckObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (resultListener != null) {
                            resultListener.onResult(false);
                        }
                    }

                    @Override
                    public void onNext(Object onlyForSuccess) {
                        handleResult((Boolean) onlyForSuccess);
                    }

                    public void handleResult(Boolean result) {
                        if (resultListener != null) {
                            resultListener.onResult(result);
                        }
                    }
                });
    }

    /**
     * Each fetched program is compared with the cached one. An unchanged listing is saved again
     * without any download; a changed listing is saved only after an image file was stored.
     */
    private Observable<Boolean> buildCheckObservable() {
        return ServiceRegistry.getInstance()
                .get(VideoSdkService.class)
                .fetchPrograms(AppContextHolder.getContext())     // 获取新程序单
                .flatMap(new Func1<Program, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Program program) {
                        // Reads from disk on the io thread; a null result (nothing cached) always
                        // takes the download branch.
                        Program old = getTodayProgram();
                        if (old != null && old.sameAs(program)) {   // 节目单没有变化，不必重新下载图片
                            return Observable.just(Boolean.valueOf(saveProgram(program)));
                        } else {                                    // 节目单有更新
                            return downloadImage(program.imageUrls) // 下载图片，然后保存节目单
                                    .map(new Func1<File, Boolean>() {
                                        @Override
                                        public Boolean call(File file) {
                                            return file == null ? Boolean.valueOf(false) : Boolean.valueOf(saveProgram(program));
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Tries the URLs one at a time in list order through concatMap and stops at the first one that
     * yields a saved file, so later URLs are not requested after a success. A failing URL becomes
     * null instead of ending the stream. If every URL fails, or the list is empty, first emits
     * NoSuchElementException, which reaches onError and reports false. Every success writes the
     * same FILE_NAME, so the stored image is overwritten.
     */
    private Observable<File> downloadImage(List<String> imageUrls) {
        return Observable.from(imageUrls).concatMap(new Func1<String, Observable<File>>() {
            @Override
            public Observable<File> call(String url) {
                return fetchImage(url);
            }

            public Observable<File> fetchImage(String url) {
                return FileDownloadApiService.getInstance(AppContextHolder.getContext())
                        .downloadFile(url)
                        .flatMap(new Func1<ResponseBody, Observable<File>>() {
                            @Override
                            public Observable<File> call(ResponseBody response) {
                                return toFile(response);
                            }

                            public Observable<File> toFile(ResponseBody response) {
                                if (!response.contentType().type().equals(MediaType.parse("image/*").type())) {
                                    return Observable.error(new ContentTypeIllegalException("Content type is wrong!"));
                                } else {
                                    File file = FileCache.saveStream(TodayProgramFileDir.getInstance(), FILE_NAME, response.byteStream());
                                    // A null from FileCache.saveStream is turned into an error, so
                                    // it is handled the same way as a wrong content type.
                                    return file == null ? Observable.error(new IOException("File save failed!")) : Observable.just(file);
                                }
                            }
                        })
                        .onErrorReturn(new Func1<Throwable, File>() {
                            @Override
                            public File call(Throwable throwable) {
                                return toNull(throwable);
                            }

                            // Maps any download, content-type or save error to null. The first()
                            // predicate skips that null, so the next URL is tried.
                            public File toNull(Throwable error) {
                                return null;
                            }
                        });
            }
        }).first(new Func1<File, Boolean>() {
            @Override
            public Boolean call(File imageFile) {
                return isPresent(imageFile);
            }

            public Boolean isPresent(File file) {
                return file != null;
            }
        });
    }

    private static final String FILE_NAME = "today_program_image";

    // 节目单，文本信息
    private static final String MODEL_NAME = "today_program_model";

    /**
     * Returns whatever FileCache.readObject yields for the model name; the check above treats null
     * as no cached listing.
     */
    public Program getTodayProgram() {
        return FileCache.readObject(TodayProgramFileDir.getInstance(), MODEL_NAME, Program.class);
    }

    /**
     * Builds the path without checking that the file exists; it names the last image that was
     * saved successfully.
     */
    public File getImageFile() {
        return new File(TodayProgramFileDir.getInstance().getDirectory(), FILE_NAME);
    }

    public boolean saveProgram(Program program) {
        return FileCache.writeObject(TodayProgramFileDir.getInstance(), MODEL_NAME, program);
    }
}
