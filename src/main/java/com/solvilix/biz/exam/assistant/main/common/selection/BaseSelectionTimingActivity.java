/*
 * Shared timing screen for listening and reading. onCreate decodes the metadata and the time limit
 * from the intent and shows a loading state while the subclass's loadTimingState runs off the main
 * thread. On success it plays the tip audio and starts a one-second counter. The counter, the
 * finish button and subclasses all lead to navigateNext. stopTiming and onDestroy cancel the
 * counter, which is not otherwise tied to the activity's lifecycle.
 */
package com.solvilix.biz.exam.assistant.main.common.selection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Times a listening or reading exercise or mock: once the screen's state is loaded it plays the
 * tip and counts the seconds up; the finish button or the time running out (totalTiming seconds)
 * hands the work in.
 */
public abstract class BaseSelectionTimingActivity extends BizActivity {

    protected ExamMetadata examMetadata;
    protected int totalTiming;
    private TextView timerView;
    private Subscription timer;

    protected abstract Observable<Boolean> loadTimingState();

    protected abstract void navigateNext();

    protected abstract void setTimingIcon(ImageView iconTiming);

    protected void playTipAudio() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the counter runs without user input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.biz_exam_activity_base_writing_timing);
        examMetadata = Model.fromJson(getIntent().getStringExtra("metadata"), ExamMetadata.class);
        // Defaults to 0 when the extra is missing; with 0, take lets no tick through, so only the
        // finish button leaves the screen.
        totalTiming = getIntent().getIntExtra("total_timing", 0);
        timerView = (TextView) findViewById(R.id.exam_timer);
        setTimingIcon((ImageView) findViewById(R.id.exam_cover));
        findViewById(R.id.exam_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is cancelled first so that a later tick can't call navigateNext a
                // second time.
                stopTiming();
                navigateNext();
            }
        });
        showLoading();
        loadTimingState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ready) {
                        // The Boolean value is ignored; any success starts the tip audio and then
                        // the counter.
                        dismissLoading();
                        playTipAudio();
                        startTiming();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        dismissLoading();
                        // Errors the activity's handler doesn't take are shown as a message, and
                        // the counter never starts.
                        if (!handleRespException(e)) {
                            showErrorMessage(e.getMessage());
                        }
                    }
                });
    }

    private void startTiming() {
        // interval emits 0, 1, 2… one per second, and take stops it after totalTiming ticks; the
        // ticks are produced off the main thread and moved onto it for the view updates.
        timer = Observable.interval(1, TimeUnit.SECONDS)
                .take(totalTiming)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // The tick index starts at 0, so it is shifted by one to count seconds
                        // elapsed: tick 74 gives 75, shown as "01:15".
                        long elapsed = tick + 1;
                        timerView.setText(String.format(Locale.US, "%02d:%02d", elapsed / 60, elapsed % 60));
                        // On the last tick (tick totalTiming-1, e.g. 89 for 90 seconds) elapsed
                        // equals totalTiming and the work is handed in.
                        if (elapsed >= totalTiming) {
                            navigateNext();
                        }
                    }
                });
    }

    protected void stopTiming() {
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        stopTiming();
        super.onDestroy();
    }

    protected static Intent createIntent(Context context, Class<?> cls, ExamMetadata metadata, int totalTiming) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("metadata", Model.toJson(metadata));
        intent.putExtra("total_timing", totalTiming);
        return intent;
    }
}
