/*
 * Runs a full-screen listening exercise. It fetches a section by the article id passed in the
 * intent, downloads that section's audio to a local file, and plays it with a seek bar and time
 * readout. When playback ends, it opens the answer sheet. Control passes from onCreate to
 * onCheckinSuccess, whose success handler stores the section and toggles the media checkbox; the
 * checkbox listener drives downloadAudio and pausePlayback, and a finished download calls
 * startPlayback. The shared default player reports progress through playbackListener, while
 * userSeeking stops those reports from overwriting a drag in progress.
 */
package com.solvilix.biz.exam.assistant.main.listening;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.downloader.DownloadItem;
import com.solvilix.biz.common.downloader.DownloadListenerAdapter;
import com.solvilix.biz.common.downloader.Downloader;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioItem;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerAdapter;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerManager;
import com.solvilix.biz.exam.assistant.common.media.audio.PlaybackListener;
import com.solvilix.biz.exam.assistant.common.media.download.MediaDownloader;
import com.solvilix.biz.exam.assistant.main.common.event.BackPressedEvent;
import com.solvilix.biz.exam.assistant.main.common.answersheet.activity.ExerciseAnswerSheetActivity;
import com.solvilix.biz.exam.assistant.main.common.view.loading.AnswerSheetHelper;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;
import com.solvilix.biz.exam.assistant.main.listening.cview.WavesView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class ExamListeningExerciseActivity extends BizActivity implements View.OnClickListener {

    /**
     * Shows and hides the loading indicator while the audio is downloading.
     */
    private AnswerSheetHelper answerSheetHelper;
    private IndicatorWrapper indicatorWrapper;
    private ExamMetadata examMetadata;
    private Section section;
    private String sectionArticleId;

    private View exerciseQuitView;
    private WavesView wavesView;
    private CheckBox mediaButton;
    private AppCompatSeekBar progressBar;
    private TextView timeIndicator;
    /**
     * Holds the current audio download so a new one can cancel it; it is null or unsubscribed when
     * no download is in flight.
     */
    private Subscription downloadSubscription;
    private boolean paused = false;
    /**
     * True between the start and the end of a seek-bar drag; while it is set, onProgress leaves
     * the bar and the time text alone.
     */
    private boolean userSeeking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏展示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ExamResources.Layout2.biz_exam_activity_listening_exercise);
        Intent intent = getIntent();
        // Both extras are written by createIntent under these same keys; the metadata arrives as
        // JSON and is parsed back into ExamMetadata.
        sectionArticleId = intent.getStringExtra("section_article_id");
        examMetadata = Model.fromJson(intent.getStringExtra("metadata"), ExamMetadata.class);
        indicatorWrapper = (IndicatorWrapper) findViewById(ExamResources.Id.indicator_wrapper);
        exerciseQuitView = findViewById(ExamResources.Id.exercise_quit);
        exerciseQuitView.setOnClickListener(this);
        wavesView = (WavesView) findViewById(ExamResources.Id.exercise_waves_view);
        mediaButton = (CheckBox) findViewById(ExamResources.Id.exercise_media_btn);
        progressBar = (AppCompatSeekBar) findViewById(ExamResources.Id.exercise_progress_bar);
        timeIndicator = (TextView) findViewById(ExamResources.Id.exercise_time_indicator);
        answerSheetHelper = new AnswerSheetHelper();

        // 控件事件 处理
        mediaButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    downloadAudio();
                } else {
                    pausePlayback();
                }
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time text here, because onProgress sets it for
                // programmatic changes; a max of zero means no duration is known yet.
                if (fromUser && seekBar.getMax() != 0) {
                    updateTimeIndicator(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If audio is playing, startPlayback calls playItem again with the bar's new
                // position as the start offset. Clearing userSeeking afterwards lets progress
                // reports drive the bar again.
                if (AudioPlayerManager.getInstance().getDefaultPlayer().isPlaying()) {
                    startPlayback();
                }
                userSeeking = false;
            }
        });

        // 错误处理
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {

            @Override
            public void onHandleFailure() {
                onCheckinSuccess();
            }
        });

        onCheckinSuccess();
    }

    /**
     * Fetches the section on an IO thread and handles the reply on the main thread; the
     * subscription is bound to end at the DESTROY event.
     */
    private void onCheckinSuccess() {
        indicatorWrapper.showLoading();
        ExamAssistantClient.getInstance(this).getSection(sectionArticleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Section>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Section>() {
                    @Override
                    public void onSuccess(Section section) {
                        handleSection(section);
                    }

                    /**
                     * 处理 Section
                     */
                    public void handleSection(Section section) {
                        indicatorWrapper.hideLoading();
                        ExamListeningExerciseActivity.this.section = section;
                        // From the unchecked state, toggling fires the checked-change listener,
                        // which starts downloadAudio. The section must be stored before this line,
                        // because the download reads its audio key and URLs.
                        mediaButton.toggle();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        indicatorWrapper.showFailure();
                        // handleRespException gets the first chance at the error; the raw message
                        // is toasted only when it does not handle it.
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is shared through AudioPlayerManager, so leaving this screen stops it here.
        AudioPlayerManager.getInstance().getDefaultPlayer().stop();
    }

    @Override
    public void onClick(View v) {
        if (v == exerciseQuitView) {
            finish();
        }
    }

    /**
     * Needs the section loaded and examMetadata parsed, since the destination path comes from the
     * book id and the section's audio key.
     */
    private void downloadAudio() {

        // Cancels any earlier download first, so that repeated checks of the media box leave only
        // one download subscribed.
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }

        String destPath = MediaDownloader.getAudioFile(examMetadata.bookId, section.audioKey).getAbsolutePath();
        List<String> urlList = section.audioUrls;
        // The item pairs the local file path with the section's list of audio URLs. The listener
        // callbacks post through runOnUiThread because the loading indicator must be changed on
        // the UI thread.
        downloadSubscription = Downloader.download(new DownloadItem(destPath, urlList),
                new DownloadListenerAdapter() {

                    @Override
                    public void onUrlStart(final DownloadItem item, String url) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                answerSheetHelper.showLoading(ExamListeningExerciseActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onFailure(DownloadItem item) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                answerSheetHelper.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                answerSheetHelper.hideLoading();
                            }
                        });
                    }
                }, "", 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber receives an untyped value, which is cast here to the
                        // list of download items.
                        handleDownloadResult((List<DownloadItem>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A stream error shows the same retry toast as an empty result, and the
                        // checkbox stays checked.
                        ErrorToaster.showToast("音频下载错误，请再试一次");
                    }

                    public void handleDownloadResult(List<DownloadItem> itemList) {
                        // An empty or null result means nothing was downloaded, so playback does
                        // not start and the download error is shown.
                        if (itemList == null || itemList.isEmpty()) {
                            ErrorToaster.showToast("音频下载错误，请再试一次");
                            return;
                        }
                        startPlayback();
                    }
                });
    }

    /**
     * Pauses the shared player and stops the wave animation; the seek bar keeps its position, so
     * the next startPlayback resumes from it.
     */
    private void pausePlayback() {
        AudioPlayerManager.getInstance().getDefaultPlayer().pause();
        wavesView.setPlaying(false);
    }

    /**
     * 开始播放音频 or 继续播放音频
     */
    private void startPlayback() {
        // Rebuilds the same path that downloadAudio wrote to. The bar's current progress and max
        // are passed as the start position and the known duration, so a pause followed by a check
        // resumes playback instead of starting over.
        String destPath = MediaDownloader.getAudioFile(examMetadata.bookId, section.audioKey).getAbsolutePath();
        AudioItem audioItem = new AudioItem(destPath);
        AudioPlayerManager.getInstance().getDefaultPlayer().playItem(audioItem,
                progressBar.getProgress(), progressBar.getMax(), playbackListener);
        wavesView.setPlaying(true);
    }

    /**
     * Receives playback events from the default player. When playback finishes it resets the
     * controls, opens the answer sheet for the same metadata and section, and closes this screen.
     */
    private AudioPlayerAdapter playbackListener = new AudioPlayerAdapter() {
        @Override
        public void onPlaybackFinished() {
            mediaButton.setChecked(false);
            progressBar.setProgress(0);
            wavesView.setPlaying(false);
            // 去答题
            Intent intent = ExerciseAnswerSheetActivity.createIntent(ExamListeningExerciseActivity.this, examMetadata, sectionArticleId);
            startActivity(intent);
            finish();
        }

        @Override
        public void onProgress(PlaybackListener.Progress progress) {
            if (!userSeeking) {
                // The duration becomes the bar's max, so progress and max share the unit that
                // updateTimeIndicator reads as milliseconds; setMax is skipped when the duration
                // has not changed.
                if (progressBar.getMax() != progress.duration) {
                    progressBar.setMax(progress.duration);
                }
                progressBar.setProgress(progress.position);
                updateTimeIndicator(progress.position);
            }
        }
    };

    /**
     * 格式化字符串
     */
    private void updateTimeIndicator(int millis) {
        // Splits milliseconds into whole minutes and leftover seconds: 125000 ms gives 2 minutes
        // and 125 - 120 = 5 seconds, shown as 02 : 05. Minutes are not capped at 59.
        String time = String.format(Locale.US, "%02d : %02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
        timeIndicator.setText(time);
    }

    @Override
    public void onBackPressed() {
        // Clears the sticky BackPressedEvent before the default back handling runs.
        EventBusUtils.removeSticky(new BackPressedEvent());
        super.onBackPressed();
    }

    /**
     * Writes the extras under the keys that onCreate reads, with the metadata serialized to JSON.
     */
    public static Intent createIntent(Context context, String sectionArticleId, ExamMetadata metadata) {
        Intent intent = new Intent(context, ExamListeningExerciseActivity.class);
        intent.putExtra("section_article_id", sectionArticleId);
        intent.putExtra("metadata", Model.toJson(metadata));
        return intent;
    }
}
