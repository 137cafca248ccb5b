/*
 * Plays a part's listening audio one section at a time. setup wires the views and fetches the
 * current section, and its audio becomes a MediaRequest that is handed to ExamAudioService once
 * both the request and the bound service exist. Service callbacks drive the play icon, wave
 * animation, circular bar and time label, and dragging the bar seeks the audio. The next button
 * advances sectionIndex, resets the display and fetches the following section. On the last section
 * an answer-sheet button takes its place. The host calls setup, then bind, then unbind.
 */
package com.solvilix.biz.exam.training.training.thiz.timer.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.cview.CircleSeekBar;
import com.solvilix.biz.exam.assistant.main.listening.cview.WavesView;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.training.thiz.answersheet.activity.ExamAnswerSheetActivity;
import com.solvilix.biz.exam.training.training.thiz.timer.service.ExamAudioService;
import com.solvilix.tools.media.MediaRequest;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.Locale;

import rx.schedulers.Schedulers;

/**
 * 逐 section 测试的页面
 */
public class SectionTimerPage implements TimerPage {

    private BizActivity activity;
    private PartMetaData partMeta;
    private SectionMetaData sectionMeta;

    private TextView timeLabel;
    private TextView checkAnswerView;
    private Button nextButton;
    private Button checkAnswerButton;
    private WavesView wavesView;
    private ImageView playToggle;
    private CircleSeekBar seekBar;

    /**
     * Zero-based index into partMeta.sectionBriefs; only the next button advances it.
     */
    private int sectionIndex;

    private ExamAudioService audioService;
    /**
     * Holds the latest section's request so that a service connecting later can still load it.
     */
    private MediaRequest mediaRequest;

    public SectionTimerPage(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof ExamAudioService.AudioBinder) {
                audioService = ((ExamAudioService.AudioBinder) service).getService();
                // Covers a section that finished loading before the service connected;
                // loadMediaFor covers the reverse order.
                if (mediaRequest != null) {
                    audioService.loadMedia(mediaRequest);
                }
                audioService.setListener(new ExamAudioService.AudioPlayListener() {
                    @Override
                    public void onReady() {
                        seekBar.setCircleColor(ContextCompat.getColor(activity, Resources2.Colors.color_base_bg3));
                        // Playing state uses a neutral ring with green progress, while onFinish
                        // paints both green.
                        seekBar.setCircleProgressColor(ContextCompat.getColor(activity, Resources2.Colors.color_2ba_green_186_green));
                        playToggle.setImageResource(Resources2.Drawables.biz_exam_training_icon_pause);
                        wavesView.setPlaying(true);
                    }

                    @Override
                    public void onError() {
                        playToggle.setImageResource(Resources2.Drawables.biz_exam_training_icon_play);
                        wavesView.setPlaying(false);
                    }

                    @Override
                    public void onFinish() {
                        seekBar.setCircleColor(ContextCompat.getColor(activity, Resources2.Colors.color_2ba_green_186_green));
                        seekBar.setCircleProgressColor(ContextCompat.getColor(activity, Resources2.Colors.color_2ba_green_186_green));
                        playToggle.setImageResource(Resources2.Drawables.biz_exam_training_icon_play);
                        wavesView.setPlaying(false);
                    }

                    @Override
                    public void onPause() {
                        playToggle.setImageResource(Resources2.Drawables.biz_exam_training_icon_play);
                        wavesView.setPlaying(false);
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        // Values are milliseconds, since the label divides by 1000. The max is
                        // reset on every tick, so it follows the current media length.
                        seekBar.setProgress((int) current);
                        seekBar.setMax((int) total);
                        // For example, 83500 ms gives 83 seconds, shown as 01:23.
                        timeLabel.setText(String.format(Locale.US, "%02d:%02d",
                                current / 1000 / 60, (current / 1000) % 60));
                    }
                });
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public int getLayoutId() {
        return Resources2.Layout2.biz_exam_training_activity_listening_timing;
    }

    @Override
    public void setup(BizActivity activity, PartMetaData partMeta, SectionMetaData metaData) {
        this.activity = activity;
        this.partMeta = partMeta;
        // A non-null holder lets onSuccess store the fetched section without a null check.
        this.sectionMeta = metaData == null ? new SectionMetaData() : metaData;

        setupViews();

        bindControls();

        loadSection();
    }

    private void resetProgress() {
        wavesView.setPlaying(false);
        timeLabel.setText("00:00");
        seekBar.setProgress(0);
    }

    private void setupViews() {

        seekBar = (CircleSeekBar) this.activity.findViewById(Resources2.Ids.listening_audio_seek_bar);
        timeLabel = (TextView) this.activity.findViewById(Resources2.Ids.listening_audio_tv_time_label);
        checkAnswerView = (TextView) this.activity.findViewById(Resources2.Ids.listening_audio_tv_check_answer);
        checkAnswerView.getPaint().setFakeBoldText(true);

        playToggle = (ImageView) this.activity.findViewById(Resources2.Ids.listening_audio_iv_toggle);
        wavesView = (WavesView) this.activity.findViewById(Resources2.Ids.listening_audio_waveview);

        nextButton = (Button) this.activity.findViewById(Resources2.Ids.listening_audio_btn_next);
        checkAnswerButton = (Button) this.activity.findViewById(Resources2.Ids.listening_audio_btn_check_answer);

        // The last index shows the answer-sheet button instead of next. With 3 sections, index 2
        // gives 2+1 >= 3, which is last, and index 1 is not.
        if (partMeta != null && partMeta.sectionBriefs != null && !partMeta.sectionBriefs.isEmpty()) {
            if (sectionIndex + 1 >= partMeta.sectionBriefs.size()) {
                nextButton.setVisibility(View.GONE);
                checkAnswerButton.setVisibility(View.VISIBLE);
                checkAnswerView.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                checkAnswerButton.setVisibility(View.GONE);
                checkAnswerView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void bindControls() {
        playToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioService != null) {
                    audioService.togglePlayback();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircleSeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the progress pushed in by onProgress does not loop back
                // into playFrom. The progress value is in the same milliseconds the service
                // reports.
                if (fromUser && audioService != null) {
                    audioService.playFrom(progress);
                }
            }

            @Override
            public void onStartTracking(CircleSeekBar seekBar) {

            }

            @Override
            public void onStopTracking(CircleSeekBar seekBar) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partMeta != null && partMeta.sectionBriefs != null && !partMeta.sectionBriefs.isEmpty()) {
                    // Next is hidden on the last section, so the increment keeps the index within
                    // sectionBriefs as long as the list does not change.
                    sectionIndex++;
                    if (sectionIndex + 1 >= partMeta.sectionBriefs.size()) {
                        nextButton.setVisibility(View.GONE);
                        checkAnswerButton.setVisibility(View.VISIBLE);
                        checkAnswerView.setVisibility(View.GONE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                        checkAnswerButton.setVisibility(View.GONE);
                        checkAnswerView.setVisibility(View.VISIBLE);
                    }

                    // Clears the old section's time and bar before the new audio starts reporting.
                    resetProgress();

                    // Title is the part title followed directly by the section name.
                    activity.setTitle(partMeta.title + partMeta.sectionBriefs.get(sectionIndex).name);
                    loadSection();
                }
            }
        });

        checkAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(ExamAnswerSheetActivity.createIntent(activity, partMeta, sectionMeta));
                // Both answer-sheet entries pass the shared sectionMeta and finish this screen.
                activity.finish();
            }
        });

        checkAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(ExamAnswerSheetActivity.createIntent(activity, partMeta, sectionMeta));
                activity.finish();
            }
        });
    }

    private void loadSection() {
        if (partMeta.sectionBriefs == null || partMeta.sectionBriefs.isEmpty()) {
            return;
        }
        // Captured so a late reply for a section the user has already moved past can be ignored.
        final int requestedIndex = sectionIndex;
        ExamTrainingApiManager.getInstance(activity)
                .fetchSection(partMeta.sectionBriefs.get(sectionIndex).id)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Section>() {
                    @Override
                    public void onSuccess(Section section) {
                        // Drops replies whose section no longer matches the current index, for
                        // example when next is tapped twice quickly.
                        if (requestedIndex != sectionIndex) {
                            return;
                        }
                        sectionMeta.section = section;
                        loadMediaFor(section);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                    }
                });
    }

    private void loadMediaFor(Section section) {
        // The local file sits in the public exam_training directory and is named by
        // section.audioName; the section's URLs are added to the same request.
        File audio = new File(StorageUtils.getPublicDirectory(activity,
                1, "exam_training"), section.audioName);

        mediaRequest = new MediaRequest.Builder()
                .setFile(audio)
                .addUrls(section.audioUrls)
                .build();

        // Loads immediately only if the service is already bound; otherwise onServiceConnected
        // loads the stored request.
        if (audioService != null && mediaRequest != null) {
            audioService.loadMedia(mediaRequest);
        }
    }

    @Override
    public void bind() {
        activity.bindService(ExamAudioService.createIntent(activity),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void unbind() {
        if (serviceConnection != null) {
            if (audioService != null) {
                // Stops playback while still bound, before unbindService releases the connection.
                audioService.stop();
            }
            activity.unbindService(serviceConnection);
        }
    }
}
