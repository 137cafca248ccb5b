/*
 * Runs the video detail screen: launch() requests the program and the program page together,
 * removes the current video from the page, attaches short share URLs, builds the vocabulary list
 * and a MediaRequest, then binds the header, intro, recommend and ending views. onCreate() builds
 * the three child presenter/view pairs, registers the routes and hooks viewListener up as the
 * detail view's event listener, so it must run before launch(). Player callbacks arrive through
 * viewListener and drive play(), which reads the shared player, playPosition, duration and
 * finished fields. Sharing goes through shareHelper and shortUrls, and shareHelper exists only
 * once launch() has run.
 */
package com.solvilix.biz.video.detail.thiz.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.model.ShareContent;
import com.solvilix.biz.model.TrackObject;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.dialog.PopupHost;
import com.solvilix.biz.video.detail.ItemIdProvider;
import com.solvilix.biz.video.detail.comment.data.CommentPosition;
import com.solvilix.biz.video.detail.comment.model.CommentModelImpl;
import com.solvilix.biz.video.detail.ending.presenter.EndingPresenter;
import com.solvilix.biz.video.detail.ending.presenter.EndingPresenterImpl;
import com.solvilix.biz.video.detail.ending.model.VideoEndingModelImpl;
import com.solvilix.biz.video.detail.ending.view.EndingView;
import com.solvilix.biz.video.detail.ending.view.VideoEndingViewImpl;
import com.solvilix.biz.video.detail.introduction.presenter.IntroPresenter;
import com.solvilix.biz.video.detail.introduction.presenter.IntroPresenterImpl;
import com.solvilix.biz.video.detail.introduction.view.IntroView;
import com.solvilix.biz.video.detail.introduction.view.IntroViewImpl;
import com.solvilix.biz.video.detail.recommend.presenter.RecommendPresenter;
import com.solvilix.biz.video.detail.recommend.presenter.RecommendPresenterImpl;
import com.solvilix.biz.video.detail.recommend.view.RecommendView;
import com.solvilix.biz.video.detail.recommend.view.RecommendViewImpl;
import com.solvilix.biz.video.detail.thiz.helper.VideoShareHelper;
import com.solvilix.biz.video.detail.thiz.model.VideoDetailModel;
import com.solvilix.biz.video.detail.thiz.presenter.IVideoDetailPresenter;
import com.solvilix.biz.video.detail.thiz.presenter.IntegerPresenter;
import com.solvilix.biz.video.detail.thiz.presenter.VideoDetailPageView;
import com.solvilix.biz.video.detail.thiz.presenter.VoidPresenter;
import com.solvilix.biz.video.detail.thiz.view.VideoDetailView;
import com.solvilix.biz.video.misc.SubtitleDetail;
import com.solvilix.biz.video.misc.subtitle.SubtitleAdapter;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.ProgramPage;
import com.solvilix.biz.video.sdk.ProgramPage.ProgramPageItem;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.log.Md5Util;
import com.solvilix.tools.media.widget.subtitle.Cue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import rx.functions.Action1;
import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;

/**
 * Keeps the loaded program, the related page items and the vocabulary as mutable fields, and every
 * view callback and share action reads them, so results must be applied on the main thread as the
 * subscriptions below arrange.
 */
public class VideoDetailPresenterImpl extends SBMvpPresenter<VideoDetailModel, VideoDetailView> implements IVideoDetailPresenter
{
    /**
     * Reset to null by launch() and set again only when the combined request succeeds, so code
     * reached before that sees null.
     */
    private Program program = null;
    /**
     * Holds the other videos from the program page with the current one removed; its index order
     * is the order of the recommend items and the key used by the ItemIdProvider route.
     */
    private List<ProgramPageItem> pageItems = new ArrayList<>();
    /**
     * Sorted by vocab id in buildWordList; buildSubtitleDetail sends the ids and words to the
     * intro presenter.
     */
    private List<IVideoDetailPresenter.InternalVideoWord> videoWords = new ArrayList<>();
    /**
     * Holds the same words as videoWords, as plain strings in the same order; it is filled before
     * createPlayer because the subtitle setup of the MediaRequest reads it.
     */
    private List<String> wordTexts = new ArrayList<>();
    private BizActivity activity;

    /**
     * Set by showControls and never cleared here, so from then on tryPlay starts playback even
     * without Wi-Fi.
     */
    private boolean finished = false;

    private VideoDetailView detailView;
    private VideoShareHelper shareHelper;
    private IntroView introView;
    private IntroPresenterImpl introPresenter;
    private RecommendView recommendView;
    private RecommendPresenterImpl recommendPresenter;
    private EndingView endingView;
    private EndingPresenterImpl endingPresenter;

    private String videoId; //视频 ID
    private ShortUrls shortUrls;

    /**
     * Stays null until createPlayer runs, and play() does nothing while it is null.
     */
    private MediaRequest player;
    /**
     * play() resumes from playPosition only while it is below duration, otherwise from 0; with
     * both at 90000 playback restarts from the beginning.
     */
    private long playPosition = 0;
    private long duration = 0;

    /**
     * Only the newest showEmpty timer is kept, so an earlier pending one can be cancelled.
     */
    private Subscription delaySubscription = null;

    /**
     * Receives the detail view's callbacks and turns them into calls on the views, the child
     * presenters and the play logic.
     */
    private VideoDetailPageView viewListener = new VideoDetailPageView()
    {
        @Override
        public void setLocked(boolean locked)
        {
            detailView.setLockedState(locked);
        }

        @Override
        public void setFullscreen(boolean isFullscreen)
        {
            detailView.setFullscreenMode(isFullscreen);
        }

        @Override
        public void setVisibility(int visibility)
        {
            if (detailView != null)
            {
                if (detailView.isPlaying())
                {
                    detailView.setAgainVisible(visibility == View.VISIBLE);
                } else
                {
                    detailView.setAgainVisible(true);
                }
            }
        }

        @Override
        public void setMuted(boolean isMuted)
        {
            detailView.setMutedState(isMuted);
        }

        @Override
        public void showLoading()
        {
            if (detailView != null)
            {
                detailView.setPlayerEnabled(false);
                detailView.hideError();
            }
            tryPlay();
        }

        @Override
        public void showContent()
        {
            if (endingPresenter != null)
                endingPresenter.showPrograms(pageItems, detailView.isFullscreen(), videoId, hasVideoWords());

            if (detailView.isFullscreen())
            {
                detailView.hideError();
            } else
            {
                detailView.showPlayer();
            }
        }

        @Override
        public void finishView()
        {
            if (detailView.isFullscreen())
            {
                detailView.hideError();
            } else
            {
                detailView.showPlayer();
            }
        }

        @Override
        public void setDuration(long position, long duration)
        {
            playPosition = position;
            VideoDetailPresenterImpl.this.duration = duration;
        }

        @Override
        public void setPlaying(boolean isPlaying)
        {
            if (isPlaying)
            {
                detailView.setControlsVisible(false);
                detailView.resumeControls();
            } else
            {
                detailView.setControlsVisible(true);
                endingView.showAgainButton();
                detailView.pauseControls();
            }
        }

        @Override
        public View findView(int tabId)
        {
            return (tabId == 0) ? introView.getCommentContainer() : recommendView.getRootView();
        }

        @Override
        public void setProgress(int progress, int max)
        {
            introView.updateInputMargin(progress, max, detailView.getScreenHeight());
        }

        @Override
        public void hideLoading()
        {
            if (detailView != null)
                detailView.setPlayerEnabled(true);
        }

        @Override
        public void showControls()
        {
            finished = true;
            play();
        }

        @Override
        public void hideControls()
        {
            detailView.stopAutoHide();
        }

        @Override
        public void setPosition(long position)
        {
            detailView.seekTo(position);
        }

        @Override
        public void showError()
        {
            Log.d("VideoDetailPresenter","onRetry");

            detailView.hideError();
            detailView.showLoading();
            addSubscription(getModel().fetchProgram(videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<Program>()
                    {
                        @Override
                        public void onSuccess(Program data)
                        {
                            handleProgram(data);
                        }

                        private void handleProgram(Program data)
                        {
                            detailView.dismissLoading();
                            program.videoUrls = data.videoUrls;
                            createPlayer();
                            play();
                        }

                        @Override
                        public void onFailure(RespException error)
                        {
                            ErrorToaster.showErrorToast(error);
                            detailView.showRetryButton();
                            detailView.dismissLoading();
                        }
                    }));
        }

        @Override
        public void showEmpty()
        {
            detailView.hideError();
            detailView.setSpinnerVisible(true);

            if (delaySubscription != null)
            {
                delaySubscription.unsubscribe();
                delaySubscription = null;
            }

            delaySubscription = Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>()
                    {
                        @Override
                        public void call(Long o)
                        {
                            onDelayed(o);
                        }

                        private void onDelayed(Long o)
                        {
                            detailView.hideError();
                        }
                    });
        }
    };

    @Override
    protected void onCreate()
    {
        detailView = getView(VideoDetailView.class);
        detailView.setEventListener(viewListener);
        introView = createView(IntroViewImpl.class);
        introPresenter = new IntroPresenterImpl();
        introPresenter.setView(introView);
        introPresenter.setModel(new CommentModelImpl());
        introPresenter.setHost(getHost());
        introPresenter.create();
        recommendView = createView(RecommendViewImpl.class);
        recommendPresenter = new RecommendPresenterImpl();
        recommendPresenter.setView(recommendView);
        recommendPresenter.setHost(getHost());
        recommendPresenter.create();
        endingView = createView(VideoEndingViewImpl.class);
        endingPresenter = new EndingPresenterImpl();
        endingPresenter.setModel(new VideoEndingModelImpl());
        endingPresenter.setView(endingView);
        endingPresenter.setHost(getHost());
        endingPresenter.create();

        // Maps a list position to the id of the item at that position; with three page items,
        // position 3 or -1 returns null instead of throwing.
        addRoute(new ItemIdProvider()
        {
            @Override
            public String create(Integer viewId)
            {
                if (viewId < 0 || viewId >= pageItems.size())
                {
                    return null;
                }
                ProgramPageItem item = pageItems.get(viewId);
                return (item != null) ? item.id : null;
            }
        });
        // Shows loading while short URLs are fetched, or reused if already cached, then shares to
        // the platform code passed in; if no URLs arrive, shareToAltPlatform returns without doing
        // anything.
        addRoute(new IntegerPresenter()
        {
            @Override
            public Void create(final Integer position)
            {
                detailView.showLoading();
                addSubscription(fetchShortUrls(program)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<ShortUrls>()
                        {
                            @Override
                            public void onSuccess(ShortUrls shortUrls)
                            {
                                // The value comes in here, but shareToAltPlatform reads the field,
                                // which fetchShortUrls has already set.
                                onUrlsLoaded(shortUrls);
                            }

                            private void onUrlsLoaded(ShortUrls shortUrls)
                            {
                                detailView.dismissLoading();
                                shareToAltPlatform(position);
                            }

                            @Override
                            public void onFailure(RespException error)
                            {
                                detailView.dismissLoading();
                                ErrorToaster.handleNetworkError(error);
                            }
                        }));
                return null;
            }
        });
        // Starts playback directly, skipping the Wi-Fi check in tryPlay; it does nothing once
        // detailView has been cleared.
        addRoute(new VoidPresenter()
        {
            @Override
            public Void create(Void unused)
            {
                if (detailView != null)
                {
                    detailView.setPlayerEnabled(false);
                    detailView.hideError();
                    play();
                }
                return null;
            }
        });

        // Registration is what lets onEventMainThread receive CommentPosition events; onDestroy
        // removes it.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy()
    {
        shareHelper.destroy();
        EventBusUtils.unregister(this);
        detailView = null;
        introView = null;
        recommendView = null;

        endingPresenter.destroy();
        introPresenter.destroy();
        recommendPresenter.destroy();
        if (delaySubscription != null)
        {
            delaySubscription.unsubscribe();
        }
    }

    @Override
    public void launch(final BizActivity activity, final String videoId)
    {
        program = null;
        pageItems.clear();
        this.videoId = videoId;
        this.activity = activity;
        shareHelper = new VideoShareHelper(activity);
        detailView.setFailureListener(new SBMvpViewContract.FailureListener()
        {
            @Override
            public void onRetry()
            {
                launch(activity, videoId);
            }
        });
        detailView.startIndicator();

        // 同时请求 program 和 program page
        Observable<PresenterState> currentItems = Observable.zip(getModel().fetchProgram(videoId), // 请求 program
                getModel().fetchProgramPage() // 请求 program page
                        .doOnNext(new Action1<ProgramPage>()
                        {
                            @Override
                            public void call(ProgramPage objects)
                            {
                                removeCurrentItem(objects);
                            }

                            // 在 program page 中获取并剔除与当前 program 有关的 item
                            private void removeCurrentItem(ProgramPage programPage)
                            {
                                // Only the first item whose id equals the current video id is
                                // removed, and the null-safe equals keeps null ids from throwing;
                                // ids [a, b, a] with current id a leave [b, a].
                                Iterator<ProgramPageItem> iterator = programPage.objects
                                        .iterator();
                                while (iterator.hasNext())
                                {
                                    // Reads the field rather than the parameter, so it compares
                                    // against the id held when the page arrives.
                                    if (StringUtils.equals(VideoDetailPresenterImpl.this.videoId, iterator.next().id))
                                    {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        }), new Func2<Program, ProgramPage, PresenterState>()
                {
                    // Pairs the program with the page, so the chain fails when either request
                    // fails.
                    @Override
                    public PresenterState call(Program program, ProgramPage objects)
                    {
                        PresenterState state = new PresenterState();
                        state.program = program;
                        state.programPage = objects;
                        return state;
                    }
                });

        // Adds short URLs to the merged state; when the program has no trackObject, fetchShortUrls
        // emits null and state.shortUrls stays null.
        addSubscription(currentItems.flatMap(new rx.functions.Func1<PresenterState, Observable<PresenterState>>() // 整合两个请求的结果并获取 short urls
        {
            @Override
            public Observable<PresenterState> call(PresenterState state)
            {
                return attachShortUrls(state);
            }

            private Observable<PresenterState> attachShortUrls(PresenterState state)
            {
                return Observable.zip(Observable.just(state), fetchShortUrls(state.program),
                        new Func2<PresenterState, ShortUrls, PresenterState>()
                        {
                            @Override
                            public PresenterState call(PresenterState state, ShortUrls shortUrls)
                            {
                                state.shortUrls = shortUrls;
                                return state;
                            }
                        });
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new Action1<PresenterState>()
        {
            @Override
            public void call(PresenterState presenterState)
            {
                onStateReady(presenterState);
            }

            // Runs on the main thread before the subscriber; the order matters because
            // createPlayer reads program and wordTexts, which must already be set.
            private void onStateReady(PresenterState state)
            {
                program = state.program;
                shortUrls = state.shortUrls;
                pageItems.clear();
                pageItems.addAll(state.programPage.objects);
                videoWords = buildWordList(state.program.vocabIds, state.program.vocabVector); // 重新封装生词
                wordTexts.clear();
                for (IVideoDetailPresenter.InternalVideoWord word : videoWords)
                {
                    wordTexts.add(word.content);
                }
                createPlayer(); // 建立播放器
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<PresenterState>()
                {
                    @Override
                    public void onSuccess(PresenterState state)
                    {
                        onLoaded(state);
                    }

                    // The player was created in onStateReady, so bindViews can read its subtitle
                    // cues.
                    private void onLoaded(PresenterState state)
                    {
                        detailView.hideIndicator();
                        bindViews();
                    }

                    @Override
                    public void onFailure(RespException error)
                    {
                        detailView.stopIndicator();
                        detailView.showLoadingFailure();
                        ErrorToaster.showErrorToast(error);
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        shareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        shareHelper.handleNewIntent(intent);
    }

    private void bindViews()
    {
        VideoDetailView.VideoDetailHeader header = new VideoDetailView.VideoDetailHeader();
        header.title = program.titleCn;
        header.imageUrls = program.imageUrls;
        header.shortUrls = shortUrls;
        header.shareContent = program.shareContent;
        detailView.setHeader(header);
        IntroView.IntroHeader introHeader = new IntroView.IntroHeader();
        List<RecommendView.RecommendItem> items = new ArrayList<>();
        introHeader.title = program.titleCn;
        introHeader.description = program.description;
        for (ProgramPageItem item : pageItems)
        {
            RecommendView.RecommendItem recommendItem = new RecommendView.RecommendItem();
            recommendItem.title = item.titleCn;
            recommendItem.imageUrls = item.imageUrls;
            items.add(recommendItem);
        }
        introView.setHeader(introHeader);
        recommendView.setItems(items);
        detailView.initPlayer();
        introPresenter.start(videoId);
        recommendPresenter.loadRecommend();
        // Passes a copy, so a later launch that clears wordTexts does not change the list the
        // intro presenter holds.
        ArrayList list1 = new ArrayList<>(wordTexts);
        SubtitleDetail subtitleDetail = buildSubtitleDetail();
        introPresenter.setSubtitle(subtitleDetail, list1);
    }

    private void createPlayer()
    {
        player = new MediaRequest.Builder()
                .setLocation(getModel().getCachePath(), Md5Util.md5(program.videoKey))
                .setSubtitle(program.subtitleContent, wordTexts, detailView.getSubtitleMode())
                .addUrls(program.videoUrls)
                .build();
    }

    private SubtitleDetail buildSubtitleDetail()
    {
        SubtitleDetail detail = new SubtitleDetail();
        detail.videoWordIdList = new ArrayList<Long>();
        for (IVideoDetailPresenter.InternalVideoWord word : videoWords)
        {
            detail.videoWordIdList.add(Long.valueOf(word.contentId));
            detail.rawWordList.add(word.content);
        }
        List<SubtitleAdapter.SubtitleItem> list = new ArrayList<SubtitleAdapter.SubtitleItem>();
        List<Cue> cues = player.getSubtitle().getCues();
        for (int i = 0; cues != null && i < cues.size(); i++)
        {
            Cue cue = cues.get(i);
            SubtitleAdapter.SubtitleItem item = new SubtitleAdapter.SubtitleItem();
            item.content = String.valueOf(cue.text);
            item.translation = String.valueOf(cue.rawText);
            list.add(item);
        }
        detail.subtitlesList = list;
        return detail;
    }

    private List<IVideoDetailPresenter.InternalVideoWord> buildWordList(List<String> vocabIds,
                                                                        Map<String, Map<String, Integer>> vocabVector)
    {
        List<String> keyList = new ArrayList<String>(vocabVector.keySet());
        Collections.sort(keyList, new Comparator<String>() //对生词 ID 进行排序
        {
            @Override
            public int compare(String s1, String s2)
            {
                return compareKeys(s1, s2);
            }

            private int compareKeys(String s1, String s2)
            {
                int ret;
                try
                {
                    long n1 = Long.valueOf(s1);
                    long n2 = Long.valueOf(s2);
                    ret = (n1 > n2) ? 1 : ((n1 < n2) ? -1 : 0);
                } catch (Exception ignored)
                {
                    ret = s1.compareTo(s2);
                }
                return ret;
            }
        });
        List<IVideoDetailPresenter.InternalVideoWord> ret = new ArrayList<>();
        for (String key : keyList)
        {
            // Keys missing from vocabIds are dropped, and contains is a linear search for each
            // key.
            if (vocabIds.contains(key))
            {
                String wordContent = vocabVector.get(key).keySet().iterator().next(); //生词单词
                IVideoDetailPresenter.InternalVideoWord word = new IVideoDetailPresenter.InternalVideoWord();
                word.contentId = key;
                word.content = wordContent;
                ret.add(word);
            }
        }
        return ret;
    }

    private void tryPlay()
    {
        if (getModel().isWifiConnected() || finished)
        {
            play();
        } else
        {
            detailView.finishRefresh();
        }
    }

    private void play()
    {
        if (detailView.isPendingPlay())
        {
            detailView.resumePlay();
        } else
        {
            if (player != null)
            {
                getModel().traceEvent("VideoDetailActivity", "video_words_play", UserStore
                        .getUserId(AppContextHolder.get()), program.id);
                long pos = (playPosition < duration ? playPosition : 0);
                detailView.playMedia(player, pos);
            }
        }
    }

    @Override
    public boolean handleBack()
    {
        return detailView.handleBackPress();
    }

    @Override
    public void onViewClick(View v)
    {
        if (shortUrls != null || program == null)
        {
            showShareDialog(v);
        }
    }

    private void showShareDialog(View anchor)
    {
        ServiceRegistry.getInstance().get(SharingService.class)
                .createPosterController(activity, 31, new PopupHost.Listener()
                {
                    @Override
                    public void onPositionSelected(int position)
                    {
                        shareToPlatform(position);
                    }
                }, shareHelper.isWechatEnabled(), shareHelper.isQzoneEnabled(), shareHelper
                        .isWeiboEnabled())
                .bindView(anchor);
    }

    private void shareToPlatform(int platform)
    {
        if (shortUrls == null || program.shareContent == null)
        {
            detailView.showToast("分享失败");
            return;
        }
        ShareContent shareContent = program.shareContent;
        switch (platform)
        {
            case 1:
                shareHelper.shareToWechat(shareContent, shortUrls.wechat, false);
                break;
            case 2:
                shareHelper.shareToWechat(shareContent, shortUrls.wechatUser, true);
                break;
            case 4:
                shareHelper.shareToWeibo(shareContent, shortUrls.weibo);
                break;
            case 8:
                shareHelper.shareToQzone(shareContent, shortUrls.qzone);
                break;
            case 16:
                // A blank link or a failed copy shows the failure toast; otherwise the success
                // toast is shown.
                if (StringUtils.isBlank(shortUrls.solvilix) || !shareHelper.copyLink(shortUrls.solvilix))
                {
                    detailView.showToast("复制链接失败");
                } else
                {
                    detailView.showToast("已复制链接");
                }
                break;
        }
    }

    private void shareToAltPlatform(int platform)
    {
        if (shortUrls == null || program == null)
        {
            return;
        }
        switch (platform)
        {
            case 1:
                shareHelper.shareToQzone(program.shareContent, shortUrls.qzone);
                break;
            case 2:
                shareHelper.shareToWeibo(program.shareContent, shortUrls.weibo);
                break;
            case 4:
                shareHelper.shareToWechat(program.shareContent, shortUrls.wechatUser, true);
                break;
            case 8:
                shareHelper.shareToWechat(program.shareContent, shortUrls.wechat, false);
                break;
        }
    }

    @Override
    public void refresh()
    {
        detailView.refreshView();
    }

    @Override
    public void release()
    {
        detailView.releaseView();
    }

    private Observable<ShortUrls> fetchShortUrls(Program program)
    {
        if (program == null || program.trackObject == null)
        {
            return Observable.just(null);
        }
        if (shortUrls != null)
        {
            return Observable.just(shortUrls);
        }
        TrackObject trackObject = program.trackObject;
        return getModel().createShortUrls(trackObject)
                .doOnNext(new Action1<ShortUrls>()
                {
                    @Override
                    public void call(ShortUrls shortUrls)
                    {
                        onUrlsFetched(shortUrls);
                    }

                    private void onUrlsFetched(ShortUrls shortUrls)
                    {
                        VideoDetailPresenterImpl.this.shortUrls = shortUrls;
                    }
                });
    }

    private boolean hasVideoWords()
    {
        return videoWords != null && !videoWords.isEmpty();
    }

    public void onEventMainThread(CommentPosition commentPosition)
    {
        if (TextUtils.equals(videoId, commentPosition.getId()))
        {
            String cmtCntStr = commentPosition.getPosition() == 0 ? "我想聊聊" :
                    String.format(Locale.US, "我想聊聊（%d）", commentPosition.getPosition());
            introView.setCommentCount(cmtCntStr);
        }
    }
}
