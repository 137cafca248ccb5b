/*
 * Loads the current campaign through AskAnswerService and keeps it, with one of its images, in the
 * SoupFileDir cache. When the fetched campaign matches the cached one it is written again at once;
 * otherwise its image URLs are tried in order until one downloads as an image, and only then is
 * the campaign saved. Work runs on the io scheduler and results arrive on the main thread. Success
 * and error both hand the callback the campaign read back from disk, so a failed load reports the
 * previously cached campaign.
 */
package com.solvilix.words.home.thiz.helper;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.exception.ContentTypeIllegalException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.ask.answer.sdk.AskAnswerService;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.words.common.api.service.FileDownloadApiService;
import com.solvilix.words.common.storage.FileCache;
import com.solvilix.words.common.storage2.SoupFileDir;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CampaignImageLoader {

    private CampaignCallback listener;
    /**
     * The running load; reset() cancels it, so each loader has at most one load active.
     */
    private Subscription subscription;

    /**
     * Drops the callback and cancels any running load; load() calls it first, so a new load
     * replaces the old one.
     */
    public void reset() {
        this.listener = null;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void load(CampaignCallback callback) {
        reset();
        this.listener = callback;
        subscription = buildCampaignObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    // The emitted Boolean is not used; the callback always gets the campaign
                    // re-read from the cache.
                    @Override
                    public void onNext(Object result) {
                        notifyCampaign((Boolean) result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors, including the case where no image could be saved, still report
                    // whatever campaign is currently cached.
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onCampaignUpdated(getCachedCampaign());
                        }
                    }

                    public void notifyCampaign(Boolean result) {
                        if (listener != null) {
                            listener.onCampaignUpdated(getCachedCampaign());
                        }
                    }
                });
    }

    private Observable<Boolean> buildCampaignObservable() {
        AskAnswerService adventureService = ServiceRegistry.getInstance().get(AskAnswerService.class);
        return adventureService.fetchCampaign(AppContextHolder.getContext(), "bdc", "WORDS")
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return checkCampaign((UserCampaign) o);
                    }

                    public Observable<Boolean> checkCampaign(final UserCampaign campaign) {
                        UserCampaign cached = getCachedCampaign();
                        // A campaign equal to the cached one by sameAs skips the image download
                        // and is written straight back.
                        if (null != cached && cached.sameAs(campaign)) {
                            return Observable.just(saveCampaign(campaign));
                        } else {
                            // A new or changed campaign is saved only after downloadImages yields
                            // a file; if none does, the stream errors and nothing is saved.
                            return downloadImages(campaign.imageUrls).map(new Func1() {
                                @Override
                                public Object call(Object o) {
                                    return toResult((File) o);
                                }

                                public Boolean toResult(File imageFile) {
                                    if (imageFile == null) {
                                        return null;
                                    } else {
                                        return saveCampaign(campaign);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private Observable<File> downloadImages(List<String> imageUrls) {
        // concatMap requests the URLs one at a time in list order, and first() stops at the first
        // non-null file, so later URLs are never fetched. Example: for [a, b, c], if a returns
        // text/html and b saves, b's file is emitted and c is never requested. If every URL fails,
        // or the list is empty, first() emits an error instead.
        return Observable.from(imageUrls).concatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return downloadImage((String) o);
            }

            public Observable<File> downloadImage(String imageUrl) {
                return FileDownloadApiService.getInstance(AppContextHolder.getContext())
                        .downloadFile(imageUrl)
                        .flatMap(new Func1() {
                            @Override
                            public Object call(Object o) {
                                return saveImage((ResponseBody) o);
                            }

                            public Observable<File> saveImage(ResponseBody body) {
                                // Only the top-level media type is compared: image/png or
                                // image/jpeg pass, text/html does not.
                                if (!body.contentType().type().equals(MediaType.parse("image/*").type())) {
                                    return Observable.error(new ContentTypeIllegalException("Content type is wrong!"));
                                }

                                // Images are stored under the soup_image name, the same name
                                // getImageDir points to.
                                File file = FileCache.saveStream(SoupFileDir.getInstance(), "soup_image", body.byteStream());
                                if (null == file) {
                                    return Observable.error(new IOException("File save failed!"));
                                }
                                return Observable.just(file);
                            }
                        })
                        .onErrorReturn(new Func1() {
                            @Override
                            public Object call(Object o) {
                                return onDownloadError((Throwable) o);
                            }

                            // Any failure for this URL, including a wrong content type or a failed
                            // save, becomes a null file so the loop moves on to the next URL.
                            public File onDownloadError(Throwable e) {
                                return null;
                            }
                        });
            }
        }).first(new Func1() {
            @Override
            public Object call(Object o) {
                return hasFile((File) o);
            }

            public Boolean hasFile(File imageFile) {
                return imageFile != null;
            }
        });
    }

    public File getImageDir() {
        return new File(SoupFileDir.getInstance().getDirectory(), "soup_image");
    }

    /**
     * Reads and writes share the user_campaign_model key, which is how checkCampaign compares a
     * fetch with the previous load.
     */
    public UserCampaign getCachedCampaign() {
        return FileCache.readObject(SoupFileDir.getInstance(), "user_campaign_model", UserCampaign.class);
    }

    /**
     * Returns the result of FileCache.writeObject; that Boolean is what the stream emits on
     * success.
     */
    public boolean saveCampaign(UserCampaign campaign) {
        return FileCache.writeObject(SoupFileDir.getInstance(), "user_campaign_model", campaign);
    }

    public interface CampaignCallback {
        void onCampaignUpdated(UserCampaign campaign);
    }
}
