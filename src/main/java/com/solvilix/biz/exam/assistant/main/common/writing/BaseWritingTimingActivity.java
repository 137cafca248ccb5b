/*
 * Runs a full-screen, screen-on timed writing exam page. onCreate decodes the exam metadata from
 * the "exam_meta" extra, takes the countdown length in seconds, has the subclass load the cover
 * image, and starts the timer. The timer ticks once per second and shows elapsed mm:ss. When ten
 * minutes or less remain it shows a one-time warning dialog, with an optional audio tip. When the
 * timer runs out or the finish button is pressed, the subclass's onCheckinSuccess is called.
 * stopTimer cancels the ticking and is called on finish and in onDestroy.
 */
package com.solvilix.biz.exam.assistant.main.common.writing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.DialogFactory;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioItem;
import com.solvilix.biz.exam.assistant.common.media.audio.AudioPlayerManager;
import com.solvilix.biz.exam.assistant.common.media.download.MediaDownloader;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public abstract class BaseWritingTimingActivity extends BizActivity {
    protected TextView timerView;
    protected ImageView coverView;
    protected WritingExamMetadata examMetadata;
    /**
     * Total exam length in seconds, taken from the metadata. It is also the number of ticks the
     * timer takes before completing.
     */
    private int countdown;
    /**
     * Kept so stopTimer can cancel the ticking; it is null until startTimer runs.
     */
    private Subscription timerSubscription;
    /**
     * Limits the warning to once per timer run; it is reset in onStart.
     */
    private boolean tipShown;

    protected abstract void loadCover(ImageView coverView);
    protected abstract void onCheckinSuccess();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar, and FLAG_KEEP_SCREEN_ON stops the display from sleeping
        // during the exam.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(ExamResources.layout.biz_exam_activity_base_writing_timing);
        examMetadata = Model.fromJson(getIntent().getStringExtra("exam_meta"),
                WritingExamMetadata.class);
        countdown = examMetadata.countdown;
        timerView = (TextView) findViewById(ExamResources.id.exam_timer);
        coverView = (ImageView) findViewById(ExamResources.id.exam_cover);

        Button finishBtn = (Button) findViewById(ExamResources.id.exam_finish);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first means the timer cannot later complete and call onCheckinSuccess a
                // second time.
                stopTimer();
                onCheckinSuccess();
            }
        });

        loadCover(coverView);
        startTimer();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    public void startTimer() {
        // interval(0, 1s) emits 0 at once and then one value per second, and take(countdown) keeps
        // values 0 to countdown-1. For countdown 3600, completion follows the tick with value
        // 3599, about 59:59 after start. A countdown of 0 completes immediately.
        timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countdown)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onStart() {
                        tipShown = false;
                    }

                    @Override
                    public void onCompleted() {
                        onCheckinSuccess();
                    }

                    // An error ends the timer without calling onCheckinSuccess.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long elapse) {
                        // Warn once when ten minutes or less remain
                        if (((countdown - elapse) <= 600) && !tipShown) {
                            // With countdown 3600 this first holds at elapse 3000. A countdown of
                            // 600 or less triggers it on the very first tick, at elapse 0.
                            showTimeWarning();
                            tipShown = true;
                        }
                        // The display shows elapsed time, not remaining time, and minutes are not
                        // capped at 59. For example, elapse 3725 shows "62:05".
                        timerView.setText(String.format(Locale.US, "%02d:%02d", elapse / 60, elapse % 60));
                    }
                });
    }

    protected void stopTimer() {
        // The null check covers a call before startTimer, and the isUnsubscribed check makes
        // repeated calls do nothing.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
    }

    private void showTimeWarning() {
        DialogFactory.createBuilder(this)
                .setMessage("距离考试结束还有10分钟哦～")
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // The audio tip plays only when the metadata names a tip key. The file comes from
        // MediaDownloader, looked up by book id and that key, and plays on the shared default
        // player.
        if (!TextUtils.isEmpty(examMetadata.tipAudioKey)) {
            File audio = MediaDownloader.getAudioFile(examMetadata.bookId, examMetadata.tipAudioKey);
            AudioPlayerManager.getInstance()
                    .getDefaultPlayer()
                    .playItem(new AudioItem(audio.getAbsolutePath()), 0, 0, null);
        }
    }

    /**
     * The metadata travels as JSON under "exam_meta", the same key onCreate reads.
     */
    protected static Intent createIntent(Context context, Class cls, WritingExamMetadata examMeta) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("exam_meta", Model.toJson(examMeta));
        return intent;
    }
}
