/*
 * Keeps one process-wide list of picked image Uris, shared through static methods, with a cap
 * checked on each add. An upload takes a snapshot of that list, compresses each image from its
 * file path and sends it through MiscService. It collects the returned urls on the main thread and
 * reports once all have arrived, or reports a failure.
 */
package com.solvilix.biz.common.utils;

import android.net.Uri;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.MiscService;
import com.solvilix.biz.common.model.UploadImageResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

// 用来在一次操作中保存已经选择的图片
public class ImageSelection {

    private static class UriHolder {
        private Uri uri;
        public UriHolder(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * Static, so the selection lasts across screens until one of the clearing methods empties it.
     * Insertion order is kept and duplicates are allowed.
     */
    private static List<UriHolder> selected = new ArrayList<>();

    public static void clear(){
        selected.clear();
    }

    public static void clearAll(){
        selected.clear();
    }

    public static void reset(){
        selected.clear();
    }

    public static List<Uri> getUris() {
        List<Uri> result = new ArrayList<>();
        for (UriHolder holder : selected) {
            result.add(holder.uri);
        }
        return result;
    }

    /**
     * Adds only while fewer than maxSelection items are held: with 3 held and maxSelection 3 it
     * returns false and adds nothing. The same Uri can be added twice.
     */
    public static boolean tryAdd(Uri u, int maxSelection) {
        if (selected.size() < maxSelection) {
            selected.add(new UriHolder(u));
            return true;
        }
        return false;
    }

    /**
     * Removes every entry equal to u. It goes through the iterator, so removing while looping is
     * allowed.
     */
    public static void remove(Uri u) {
        Iterator<UriHolder> it = selected.iterator();
        while (it.hasNext()) {
            UriHolder holder = it.next();
            if (holder.uri.equals(u)) {
                it.remove();
            }
        }
    }

    public static boolean contains(Uri u) {
        for (UriHolder holder : selected) {
            if (u.equals(holder.uri)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty() {
        return selected.isEmpty();
    }

    public interface UploadCallback {
        void onUploadSuccess(List<String> urls);

        void onUploadFailure();
    }

    public static void uploadImages(final UploadCallback callback) {
        upload(1, callback);
    }

    public static void uploadImagesAlt(final UploadCallback callback) {
        upload(2, callback);
    }

    private static void upload(final int type, final UploadCallback callback) {
        // Does nothing at all when nothing is selected or no callback is given.
        if (selected.isEmpty() || callback == null) {
            return;
        }
        final List<String> urls = new ArrayList<>();
        // A copy, so later changes to the selection alter neither the images being uploaded nor
        // the count results are compared with.
        final List<UriHolder> holders = new ArrayList<>(ImageSelection.selected);
        // Held weakly, so the pending upload does not keep the callback alive; once it is
        // collected, results are dropped.
        final WeakReference<UploadCallback> callbackRef = new WeakReference<UploadCallback>(callback);
        Observable.from(holders).flatMap(new Func1<UriHolder, Observable<UploadImageResult>>() {
            @Override
            public Observable<UploadImageResult> call(UriHolder holder) {
                String filePath = AndroidUtils.getPathFromUri(AppContextHolder.getContext(), holder.uri);
                final byte[] imageData = MiscUtils.compressImageFile(filePath, 200);
                return MiscService.getInstance(AppContextHolder.getContext()).uploadImage(type, imageData);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<UploadImageResult>() {
                    @Override
                    public void onSuccess(UploadImageResult result) {
                        handleResult(result);
                    }

                    public void handleResult(UploadImageResult result) {
                        urls.add(result.url);
                        // Success fires only when the url count reaches the snapshot size, e.g. on
                        // the third result of three. The urls are in arrival order.
                        if (urls.size() == holders.size() && callbackRef.get() != null) {
                            callbackRef.get().onUploadSuccess(urls);
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onUploadFailure();
                        }
                    }
                });
    }

}
