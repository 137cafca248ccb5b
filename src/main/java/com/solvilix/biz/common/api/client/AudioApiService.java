/*
 * Provides audio files on local disk and downloads them only when they are missing. loadAudio
 * emits the absolute path of dir/filename at once if that file already exists. Otherwise it
 * fetches the URL through AudioApi, checks the response content type, streams the body into a
 * temporary file in the same directory and renames it onto the target before emitting the path.
 * The service builds its own Retrofit instance with the RxJava call adapter instead of using
 * SBClient, once, behind double-checked locking.
 */
package com.solvilix.biz.common.api.client;

import android.util.Log;

import com.solvilix.base.http.FileLock;
import com.solvilix.base.http.exception.ContentTypeIllegalException;
import com.solvilix.biz.common.api.AudioApi;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AudioApiService {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AudioApiService instance = null;

    private AudioApi audioApi;

    public static AudioApiService getInstance() {
        if (instance == null) {
            synchronized (AudioApiService.class) {
                if (instance == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("http:/www.app.example")
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build();
                    instance = new AudioApiService(retrofit.create(AudioApi.class));
                }
            }
        }
        return instance;
    }

    public AudioApiService(AudioApi audioApi) {
        this.audioApi = audioApi;
    }

    /**
     * The cache check and directory creation run when loadAudio is called, not when the observable
     * is subscribed; the download starts only through the returned observable.
     */
    public Observable<String> loadAudio(String url, String filename, final String dir) {
        final File file = new File(dir, filename);
        Observable<String> ob;
        if (file.exists()) {
            // audio cached, emit the file absolute path
            logDebug(String.format("%s cached", filename));
            ob = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                }
            });
        } else {
            // download audio, write to disk and emit the file absolute path
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            ob = audioApi.downloadAudio(url).flatMap(new Func1<ResponseBody, Observable<String>>() {
                @Override
                public Observable<String> call(ResponseBody body) {
                    final MediaType contentType = body.contentType();
                    Observable<String> ob;
                    if (contentType != null && (contentType.type().equals(MediaType.parse("audio/.*").type())
                            || contentType.equals(MediaType.parse("application/octet-stream")))) {
                        // Writes under a temporary name first, so the target path that the cache
                        // check looks for appears only through the rename after the whole body has
                        // been written.
                        File tmpFile = new File(file.getParent(), FileLock.getTmpFileName());
                        BufferedSink sink = null;
                        try {
                            sink = Okio.buffer(Okio.sink(tmpFile));
                            sink.writeAll(body.source());
                            sink.close();
                            FileLock.rename(tmpFile, file);
                        } catch (Exception e) {
                            // sink and temp file are released in finally
                            return Observable.<String>error(e);
                        } finally {
                            // Runs on both success and failure. It releases the response body and
                            // sink and deletes the temp file, which matters when the write or
                            // rename failed. Any exception here is swallowed so it cannot replace
                            // the result already chosen above.
                            try {
                                body.close();
                                sink.close();
                                tmpFile.delete();
                            } catch (Exception pe) {
                                // ignore cleanup failures
                            }
                        }
                        ob = Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                subscriber.onNext(file.getAbsolutePath());
                                subscriber.onCompleted();
                            }
                        });
                    } else {
                        // Closes the unread body before emitting ContentTypeIllegalException, so
                        // the response is released even though nothing is stored.
                        body.close();
                        ob = Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                subscriber.onError(new ContentTypeIllegalException(String.format(
                                        "%s content type illgeal!", contentType)));
                            }
                        });
                    }
                    return ob;
                }
            });
        }
        return ob;
    }

    /**
     * Logs at debug level, with the class name as a prefix on the message.
     */
    private void logDebug(String msg) {
        Log.d("", String.format("[AudioApiService] %s", msg));
    }
}
