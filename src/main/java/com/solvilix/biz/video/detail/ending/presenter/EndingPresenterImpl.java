/*
 * Drives the end-of-video screen. When the view is bound, the presenter installs a listener that
 * turns clicks into navigation, replay or share requests. showPrograms converts the first three
 * programs into view items, binds them with the share flags and shows the screen. The list and
 * current video id from the last showPrograms call are kept so that a later tap can map an adapter
 * position back to a program id. Replay and share are handed to sibling presenters found through
 * getPresenter, so each does nothing when that presenter is absent.
 */
package com.solvilix.biz.video.detail.ending.presenter;

import android.text.TextUtils;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.video.detail.ending.model.EndingModel;
import com.solvilix.biz.video.detail.ending.view.EndingView;
import com.solvilix.biz.video.detail.thiz.presenter.IntegerPresenter;
import com.solvilix.biz.video.detail.thiz.presenter.VoidPresenter;
import com.solvilix.biz.video.sdk.ProgramPage;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class EndingPresenterImpl extends SBMvpPresenter<EndingModel, EndingView>
        implements EndingPresenter {
    /**
     * Non-null only between onBindView and onUnbindView. Every callback that uses it checks it
     * first, because clicks or results can arrive after unbind.
     */
    private EndingView view;
    private String currentVideoId;
    /**
     * Stored as passed in, not copied. Its indexes line up with adapter positions because the
     * adapter shows the first three items in their original order.
     */
    private List<ProgramPage.ProgramPageItem> programs;

    @Override
    protected void onBindView() {
        view = getView(EndingView.class);

        view.setEventListener(new EndingEventListener() {
            @Override
            public void onAllClick() {
                if (view != null) {
                    view.openWordsEntrance();
                }
            }

            @Override
            public void onAgainClick() {
                // Replay is delegated to VoidPresenter with a null argument, after the ending
                // screen has been hidden.
                VoidPresenter presenter = getPresenter(VoidPresenter.class);
                if (presenter != null && view != null) {
                    view.setRootVisible(false);
                    presenter.create(null);
                }
            }

            @Override
            public void onVideoClick(int position) {
                // The bounds check ignores taps before showPrograms has run and positions outside
                // the list. For example, with 5 programs a position of 5 is dropped.
                if (programs != null && position >= 0 && position < programs.size()) {
                    ProgramPage.ProgramPageItem selected = programs.get(position);

                    // Tapping the video that is already playing skips reopening it and only closes
                    // the screen. TextUtils.equals also treats two null ids as equal.
                    if (!TextUtils.equals(currentVideoId, selected.id) && view != null) {
                        view.openVideoDetail(selected.id);
                    }

                    // The screen is hidden in both cases, whether or not a new detail page was
                    // opened.
                    if (view != null) {
                        view.setRootVisible(false);
                    }
                }
            }

            @Override
            public void onWechatShareClick() {
                IntegerPresenter presenter = getPresenter(IntegerPresenter.class);
                if (presenter != null) {
                    // Each share target sends its own integer code to IntegerPresenter: 4 here, 1
                    // for QZone, 8 for Moments and 2 for Weibo.
                    presenter.create(4);
                }
            }

            @Override
            public void onQzoneShareClick() {
                IntegerPresenter presenter = getPresenter(IntegerPresenter.class);
                if (presenter != null) {
                    presenter.create(1);
                }
            }

            @Override
            public void onMomentsShareClick() {
                IntegerPresenter presenter = getPresenter(IntegerPresenter.class);
                if (presenter != null) {
                    presenter.create(8);
                }
            }

            @Override
            public void onWeiboShareClick() {
                IntegerPresenter presenter = getPresenter(IntegerPresenter.class);
                if (presenter != null) {
                    presenter.create(2);
                }
            }
        });
    }

    @Override
    protected void onUnbindView() {
        // Clearing the reference makes pending callbacks and results skip their view updates.
        view = null;
    }

    @Override
    public void showPrograms(List<ProgramPage.ProgramPageItem> programs, final boolean hasMore, String currentVideoId, boolean bothModes) {
        this.currentVideoId = currentVideoId;
        this.programs = programs;

        // take(3) caps the strip at three videos. For example, with 7 programs the view gets items
        // 0 to 2, while hasMore still comes from the caller. The source is an in-memory list with
        // no scheduler, so the whole chain runs synchronously inside this call.
        Observable.from(programs)
                .take(3)
                .map(new Func1<ProgramPage.ProgramPageItem, EndingView.EndingRelatedVideo>() {
                    @Override
                    public EndingView.EndingRelatedVideo call(ProgramPage.ProgramPageItem programPageItem) {
                        return toRelatedVideo(programPageItem);
                    }

                    public EndingView.EndingRelatedVideo toRelatedVideo(ProgramPage.ProgramPageItem programPageItem) {
                        EndingView.EndingRelatedVideo relatedVideo = new EndingView.EndingRelatedVideo();
                        // The image URL list is shared by reference, and the title is taken from
                        // titleCn.
                        relatedVideo.imageUrls = programPageItem.imageUrls;
                        relatedVideo.title = programPageItem.titleCn;
                        return relatedVideo;
                    }
                })
                .toList()
                .subscribe(new Action1<List<EndingView.EndingRelatedVideo>>() {
                    @Override
                    public void call(List<EndingView.EndingRelatedVideo> videos) {
                        onRelatedVideos(videos);
                    }

                    public void onRelatedVideos(List<EndingView.EndingRelatedVideo> videos) {
                        // If the view is unbound, the built items are discarded and nothing
                        // retries the update.
                        if (view != null) {
                            EndingView.EndingState state = new EndingView.EndingState();

                            state.hasMore = hasMore;
                            state.videos = videos;
                            // Share flags are recomputed from the model on every call. Moments has
                            // no check of its own and copies the WeChat result.
                            state.qzoneEnabled = getModel().canShareToQzone();
                            state.wechatEnabled = getModel().canShareToWechat();
                            state.weiboEnabled = getModel().isShareEnabled();
                            state.momentsEnabled = state.wechatEnabled;

                            // The state is bound before the root becomes visible, so the screen
                            // appears with the new content already in place.
                            view.bindState(state);
                            view.setRootVisible(true);
                        }
                    }
                });
    }
}
