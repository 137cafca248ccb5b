/*
 * Drives a countdown screen for one exam part. setup restores the elapsed seconds saved in shared
 * preferences and fills the label, circular bar and hint. bind reads that progress again and binds
 * ExamTimerService, whose listener then feeds ticks, pause state and time-out back into the views.
 * The offset the service reports on stop is written back under the examId+partId key, so the next
 * setup resumes from it. Subclasses change the hint, texts and target screen through the protected
 * hooks, and the host must call setup, bind and unbind in that order.
 */
package com.solvilix.biz.exam.training.training.thiz.timer.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.cview.CircleSeekBar;
import com.solvilix.biz.exam.training.common.cview.HintPopup;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.training.thiz.analysis.activity.ExamAnalysisActivity;
import com.solvilix.biz.exam.training.training.thiz.timer.service.ExamTimerService;
import com.solvilix.util.MarkdownUtils;
import com.solvilix.util.SpUtils;

import java.util.Locale;

/**
 * 计时页面
 */
@SuppressWarnings("WeakerAccess")
public class DefaultTimerPage implements View.OnClickListener, TimerPage {

    /* 提示入口 */
    private View hintView;
    /* 从 SP 中读取的计时进度 */
    private int savedProgress;

    /* 底部的提示文字 */
    protected TextView checkAnswerView;

    private HintPopup hintPopup;
    /* 暂停/继续 */
    private TextView toggleView;
    /* 时间到 */
    private TextView timeOutView;
    private TextView timeLabel;
    /* 完成按钮 */
    protected Button finishButton;
    private CircleSeekBar seekBar;
    protected BizActivity activity;
    private PartMetaData partMeta;
    private SectionMetaData sectionMeta;
    private ExamTimerService timerService;

    /**
     * Receives the binder asynchronously after bind, so timerService stays null until this
     * callback has run.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof ExamTimerService.TimerBinder) {
                timerService = ((ExamTimerService.TimerBinder) service).getService();
                // Starts from savedProgress, which bind fills before it calls bindService, so the
                // countdown resumes where the last stored offset left it.
                timerService.startCountDown(partMeta.countdown, savedProgress);
                timerService.setListener(new ExamTimerService.TimerListener() {
                    @Override
                    public void onStop(int offset) {
                        // Written under the same examId+partId key that setup and bind read, which
                        // closes the save/restore loop.
                        saveTimerProgress(partMeta.examId + partMeta.partId, offset);
                    }

                    @Override
                    public void onTick(int duration) {
                        // The bar stops moving once the countdown length is reached, but the label
                        // below keeps counting, so overtime stays visible.
                        if (duration < partMeta.countdown) {
                            seekBar.setProgress(duration);
                        }
                        // Minutes and seconds with no hour field: 125 gives 02:05, and 3600 gives
                        // 60:00.
                        timeLabel.setText(String.format(Locale.US, "%02d:%02d", duration / 60, duration % 60));
                    }

                    @Override
                    public void onFinish() {
                        showTimeOut();
                    }

                    @Override
                    public void onResume() {
                        // The label names the action a tap will take next, so a running timer
                        // offers to pause and a paused one offers to continue.
                        toggleView.setText("暂停");
                    }

                    @Override
                    public void onPause() {
                        toggleView.setText("继续");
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
        return Resources2.Layout2.biz_exam_training_activity_timing;
    }

    @Override
    public void setup(BizActivity activity, PartMetaData partMeta, SectionMetaData sectionMeta) {
        this.activity = activity;
        this.partMeta = partMeta;
        this.sectionMeta = sectionMeta;

        /* 恢复保存的计时进度 */
        int progress = SpUtils.getInt(this.activity, partMeta.examId + partMeta.partId, 0);

        setupViews(progress);
    }

    private void setupViews(int progress) {

        hintView = activity.findViewById(Resources2.Ids.timing_view_hint);

        /* 完成按钮 */
        finishButton = (Button) this.activity.findViewById(Resources2.Ids.timing_btn_finish);
        finishButton.setOnClickListener(this);

        /* 点击区域 */
        checkAnswerView = (TextView) this.activity.findViewById(Resources2.Ids.timing_check_answer);
        checkAnswerView.setOnClickListener(this);

        /* 暂停/继续 */
        toggleView = (TextView) this.activity.findViewById(Resources2.Ids.timing_tv_toggle);
        toggleView.setOnClickListener(this);

        /* 时间到 */
        timeOutView = (TextView) this.activity.findViewById(Resources2.Ids.timing_tv_time_out);
        // Starts hidden; only showTimeOut reveals it.
        timeOutView.setVisibility(View.INVISIBLE);

        /* 计时 */
        timeLabel = (TextView) this.activity.findViewById(Resources2.Ids.timing_tv_time_label);
        timeLabel.setText(String.format(Locale.US, "%02d:%02d", progress / 60, progress % 60));

        /* 进度条 */
        seekBar = (CircleSeekBar) this.activity.findViewById(Resources2.Ids.timing_seek_bar);
        seekBar.setProgress(progress);
        seekBar.setMax(partMeta.countdown);
        // Saved progress at or past the countdown, such as 1800 of 1800, shows the time-out state
        // at once, before the service has connected.
        if (progress >= partMeta.countdown) {
            showTimeOut();
        }

        if (isHintEnabled()) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setOnClickListener(this);
            // Builds the popup now but does not show it; it opens when hintView is tapped.
            showHint(activity, sectionMeta);
        } else {
            hintView.setVisibility(View.GONE);
        }

        // These hooks run last, so subclass overrides set the final texts.
        updateFinishButton();

        updateHintText();
    }

    @Override
    public void bind() {

        // Read again here because onServiceConnected starts the countdown from this field, not
        // from the value setup used.
        savedProgress = SpUtils.getInt(this.activity, partMeta.examId + partMeta.partId, 0);
        seekBar.setProgress(savedProgress);
        seekBar.setMax(partMeta.countdown);

        // BIND_AUTO_CREATE creates the service if it is not running; the countdown length is
        // passed in the intent as well as to startCountDown.
        activity.bindService(ExamTimerService.createIntent(activity, partMeta.countdown),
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
            if (timerService != null) {
                // Asked to finish and report while still bound, before unbinding drops the
                // connection.
                timerService.finishAndReport();
            }
            activity.unbindService(serviceConnection);
        }
    }

    /**
     * 创建提示弹窗
     */
    private void showHint(BizActivity activity, SectionMetaData meta) {
        View content = View.inflate(activity, Resources2.Layout2.biz_exam_training_layout_hint, null);
        TextView tvContent = (TextView) content.findViewById(Resources2.Ids.layout_hint_tv_content);
        // Without a section, the content view keeps the text from its layout.
        if (meta != null && meta.section != null) {
            tvContent.setText(MarkdownUtils.fromMarkdown(meta.section.hint));
        }
        hintPopup = new HintPopup.HintPopupBuilder(activity)
                .setStyle(256)
                .setTitle("思路提示")
                .setIcon(ContextCompat.getDrawable(activity, Resources2.Drawables.biz_exam_training_icon_big_bulb_hint))
                .setCloseIcon(ContextCompat.getDrawable(activity, Resources2.Drawables.biz_exam_training_icon_hint_close))
                .setContentView(content)
                .build();
    }

    //进入考试分析页
    protected void openAnalysis(PartMetaData partMeta) {
        activity.startActivity(ExamAnalysisActivity.createIntent(activity, partMeta, sectionMeta));
        // Finishes the timer screen so that going back from the analysis screen does not return to
        // it.
        activity.finish();
    }

    protected boolean isHintEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The hint is opened only if showHint has already built the popup.
        if (id == Resources2.Ids.timing_view_hint && hintPopup != null) {
            hintPopup.show();
        } else if (id == Resources2.Ids.timing_tv_toggle) {
            // The label text changes only through the listener's onResume/onPause callbacks, not
            // here.
            timerService.pause();
        } else if (id == Resources2.Ids.timing_btn_finish) {
            openAnalysis(partMeta);
        }
    }

    protected void updateFinishButton() {
        finishButton.setText("写完了");
    }

    protected void updateHintText() {
        checkAnswerView.setText("完成后可以查看解析并估分");
        // Clears all four compound drawables so only the text remains.
        checkAnswerView.setCompoundDrawables(null, null, null, null);
    }

    protected void saveTimerProgress(String key, int offset) {
        SpUtils.putInt(activity, key, offset);
    }

    /**
     * Paints both bar colors orange and reveals the time-out label; nothing in this class changes
     * them back.
     */
    public void showTimeOut() {
        timeOutView.setVisibility(View.VISIBLE);
        seekBar.setCircleColor(ContextCompat.getColor(this.activity, Resources2.Colors.biz_exam_training_color_fc1_orange));
        seekBar.setCircleProgressColor(ContextCompat.getColor(this.activity, Resources2.Colors.biz_exam_training_color_fc1_orange));
    }

}
