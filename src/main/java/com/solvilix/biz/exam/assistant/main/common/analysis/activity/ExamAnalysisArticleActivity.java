/*
 * Shows a listening article whose words can be tapped to look them up, plus an audio player for
 * its recording. onCreate reads the article id and exam metadata, builds the widgets, then fetches
 * the article on an IO thread and stores it in the article field on the main thread. playAudio and
 * downloadAudio both read that field. Checking the media button downloads the audio to a per-book
 * local file and plays it from the seek bar's position, and unchecking pauses. Player progress
 * drives the seek bar and time label except while the user drags, and onDestroy stops the shared
 * player and cancels any download.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.downloader.DownloadItem;
import com.solvilix.biz.common.downloader.DownloadListenerAdapter;
import com.solvilix.biz.common.downloader.Downloader;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ListenArticle;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioItem;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerAdapter;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerManager;
import com.solvilix.biz.exam.assistant.common.media.audio.PlaybackListener;
import com.solvilix.biz.exam.assistant.common.media.download.MediaDownloader;
import com.solvilix.biz.exam.assistant.main.common.view.loading.AnswerSheetHelper;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 解析文章页面，可查词及播放音频
 */

public class ExamAnalysisArticleActivity extends BizActivity {

    /** 文章 id */
    private int articleId;

    /** 考试元数据 */
    private ExamMetadata metadata;

    /** 文章内容 */
    private WordSearchingView contentView;

    /** 单词卡片 widget */
    private WordSearchingWidget searchWidget;

    /** 加载状态指示 */
    private IndicatorWrapper indicatorWrapper;

    /** 音频播放控件 */
    private CheckBox mediaButton;

    /** 下载音频时的提示 */
    private AnswerSheetHelper presenter;

    /** 播放进度条 */
    private AppCompatSeekBar progressBar;

    /** 时间提示 */
    private TextView timeIndicator;

    /** 进度条正在被拖动 */
    private boolean seeking = false;

    /** 听力材料，加载成功后赋值 */
    private ListenArticle article;

    /** 下载音频 */
    private Subscription downloadSubscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.Layout2.biz_exam_activity_analysis_article);
        initVariables();
        initWidgets();
        // The article load runs after initWidgets because it immediately uses indicatorWrapper.
        onCheckinSuccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁时停止当前播放
        AudioPlayerManager.getInstance().getDefaultPlayer().stop();

        // Cancels a still-running audio download; the field is nulled so later checks see no
        // active download.
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }
    }

    // 加载文章内容
    private void onCheckinSuccess() {
        indicatorWrapper.showIndicator();
        // Network work runs on the IO scheduler and results arrive on the main thread;
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so
        // callbacks do not touch views after that.
        ExamAssistantClient.getInstance(this)
                .getListenArticle(articleId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<ListenArticle>() {
                    @Override
                    public void onSuccess(ListenArticle a) {
                        loadArticle(a);
                    }

                    public void loadArticle(ListenArticle a) {
                        indicatorWrapper.hideIndicator();
                        // 保存得到的 article
                        article = a;
                        showArticle(a);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        ErrorToaster.showErrorToast(e);
                        // The failure state offers retry, which re-enters onCheckinSuccess through
                        // the indicator's failure listener.
                        indicatorWrapper.showFailure();
                    }
                });
    }

    /**
     * 显示听力文章
     * @param article 材料
     */
    private void showArticle(ListenArticle article) {
        contentView.setContent(article.articleContent);
    }

    private void initVariables() {
        // A missing extra gives article id 0.
        articleId = getIntent().getIntExtra("key_article_id", 0);
        // The metadata's bookId later decides where the audio file is stored.
        metadata = Model.fromJson(getIntent().getStringExtra("key_metadata"), ExamMetadata.class);
    }

    private void initWidgets() {
        // 加载状态指示
        indicatorWrapper = (IndicatorWrapper) findViewById(ExamResources.Id.exam_analysis_article_indicator_wrapper);
        // 出错重试
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
                    @Override
                    public void onHandleFailure() {
                        onCheckinSuccess();
                    }
                });
        // 材料
        contentView = (WordSearchingView) findViewById(ExamResources.Id.exam_analysis_article_content);
        // 单词搜索 widget
        searchWidget = new WordSearchingWidget.Builder(this)
                .setPresenter(new WordSearchPresenter())
                .setAutoPlay(false)
                .setListener(new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View view) {
                    }

                    @Override
                    public void onHide(View view) {
                    }

                    @Override
                    public void onDismiss(View view) {
                        // Dismissing the word card also clears the highlighted word in the
                        // article.
                        contentView.clearSelection();
                    }
                })
                .build();
        // 点击单词
        contentView.setWordClickable(true);
        // Each tapped word is passed to searchWidget.searchWord.
        contentView.setOnWordClickListener(wordClickListener);

        // 听力播放相关
        presenter = new AnswerSheetHelper();
        mediaButton = (CheckBox) findViewById(ExamResources.Id.exercise_media_btn);
        progressBar = (AppCompatSeekBar) findViewById(ExamResources.Id.exercise_progress_bar);
        timeIndicator = (TextView) findViewById(ExamResources.Id.exercise_time_indicator);

        // 点击播放
        mediaButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking always goes through a fresh download rather than playing directly;
                // downloadAudio cancels any earlier download first.
                if (isChecked) {
                    downloadAudio();
                } else {
                    pauseAudio();
                }
            }
        });
        // 拖动进度条
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; max stays 0 until the first progress
                // callback sets it, so drags before playback are ignored.
                if (fromUser && seekBar.getMax() != 0) {
                    updateTimeIndicator(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While seeking is true, player progress callbacks stop moving the bar, so the
                // thumb does not jump back under the finger.
                ExamAnalysisArticleActivity.this.seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 如果播放已暂停，不自动开始播放
                if (AudioPlayerManager.getInstance().getDefaultPlayer().isPlaying()) {
                    // A playing item is restarted from the bar's new position; if paused, the
                    // position stays on the bar and is used the next time playback starts.
                    playAudio();
                }
                ExamAnalysisArticleActivity.this.seeking = false;
            }

        });
    }

    /* 点击单词查词 */
    private WordSearchingView.OnWordClickListener wordClickListener =
            new WordSearchingView.OnWordClickListener() {
                @Override
                public void onWordClick(View target, String word) {
                    searchWidget.searchWord(word);
                }
            };

    /** 播放监听器 */
    private AudioPlayerAdapter audioListener = new AudioPlayerAdapter() {
        @Override
        public void onProgress(PlaybackListener.Progress progress) {
            // Skipped during a drag so the user's chosen position is not overwritten.
            if (!ExamAnalysisArticleActivity.this.seeking) {
                progressBar.setProgress(progress.position);
                progressBar.setMax(progress.duration);
                updateTimeIndicator(progress.position);
            }
        }

        @Override
        public void onPlaybackFinished() {
            // Unchecking fires the checked-change listener, which calls pauseAudio, and resetting
            // the bar to 0 makes the next play start from the beginning.
            mediaButton.setChecked(false);
            progressBar.setProgress(0);
        }
    };

    private void playAudio() {
        // Builds the same path that downloadAudio downloads to, so this plays the downloaded file;
        // it needs both article and metadata to be set.
        String filePath = MediaDownloader.getAudioFile(metadata.bookId, article.audioKey)
                .getAbsolutePath();
        AudioItem audioItem = new AudioItem(filePath);
        // Passes the seek bar's current progress and max along with audioListener, which then
        // drives the bar and the time label.
        AudioPlayerManager.getInstance().getDefaultPlayer()
                .playItem(audioItem, progressBar.getProgress(), progressBar.getMax(), audioListener);
    }

    private void pauseAudio() {
        AudioPlayerManager.getInstance().getDefaultPlayer().pause();
    }

    private void updateTimeIndicator(int progress) {
        // Minutes and leftover seconds from milliseconds: 125000 ms gives 2 minutes and 125 - 120
        // = 5 seconds, shown as "02 : 05". Minutes are not wrapped into hours, so 3700000 ms shows
        // "61 : 40".
        timeIndicator.setText(String.format(Locale.US, "%02d : %02d",
                TimeUnit.MILLISECONDS.toMinutes(progress),
                TimeUnit.MILLISECONDS.toSeconds(progress) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress))));
    }

    private void downloadAudio() {
        // Only one download runs at a time; a repeated tap cancels the earlier one.
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }
        String filePath = MediaDownloader.getAudioFile(metadata.bookId, this.article.audioKey)
                .getAbsolutePath();
        // All of the article's audio addresses go into one DownloadItem together with the target
        // path.
        List<String> addresses = article.audioAddresses;

        // The listener callbacks switch to the main thread with runOnUiThread before touching the
        // loading indicator. The returned list is delivered on the main thread, and the
        // subscription ends when the activity is destroyed.
        downloadSubscription =
                Downloader.download(new DownloadItem(filePath, addresses), new DownloadListenerAdapter() {
                    @Override
                    public void onUrlStart(DownloadItem item, String url) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading indicator is shown each time a URL starts and hidden
                                // on failure or when the download finishes.
                                presenter.showLoading(ExamAnalysisArticleActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onFailure(DownloadItem item) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.hideLoading();
                            }
                        });
                    }
                }, "", 2)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Subscriber<List<DownloadItem>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A stream error shows the same toast as an empty result, and the
                                // media button stays checked.
                                ErrorToaster.showToast("音频下载错误，请再试一次");
                            }

                            @Override
                            public void onNext(List<DownloadItem> successItems) {
                                playIfDownloaded(successItems);
                            }

                            public void playIfDownloaded(List<DownloadItem> successItems) {
                                // An empty or null result list means nothing was fetched, so
                                // playback does not start and the download error is shown.
                                if (successItems != null && !successItems.isEmpty()) {
                                    playAudio();
                                } else {
                                    ErrorToaster.showToast("音频下载错误，请再试一次");
                                }
                            }
                        });
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(ExamResources.Id.toolbar_white);
    }

    /**
     * 处理 word card 显示/隐藏
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open word card; the activity only handles back itself when no card
        // exists or it is already dismissed.
        if (searchWidget == null || searchWidget.isDismissed()) {
            super.onBackPressed();
        } else {
            searchWidget.dismiss();
        }
    }

    /**
     * The extra keys must match those read in initVariables.
     */
    public static Intent newIntent(Context context, int articleId, ExamMetadata metadata) {
        Intent intent = new Intent(context, ExamAnalysisArticleActivity.class);
        intent.putExtra("key_article_id", articleId);
        intent.putExtra("key_metadata", Model.toJson(metadata));
        return intent;
    }
}
