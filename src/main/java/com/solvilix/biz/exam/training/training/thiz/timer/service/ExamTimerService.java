/*
 * A bound service that wraps a lazily created CountdownTimer and relays its tick, finish, pause
 * and resume events to one TimerListener. Clients bind, get the service via TimerBinder and set a
 * listener. They must call startCountDown before pause or finishAndReport, since both dereference
 * the timer created there. finishAndReport hands the elapsed value to the listener's onStop and
 * then stops the timer.
 */
package com.solvilix.biz.exam.training.training.thiz.timer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solvilix.biz.exam.training.common.helper.CountdownTimer;

/**
 * 计时服务
 */

public class ExamTimerService extends Service {


    private TimerBinder binder = new TimerBinder();
    private TimerListener listener;
    /**
     * Null until the first startCountDown call; later calls reuse the same instance.
     */
    private CountdownTimer countDownTimer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void finishAndReport() {
        if (listener != null) {
            // The listener is told first and the timer is stopped afterwards, so onStop gets the
            // value as it stood before stop.
            listener.onStop(countDownTimer.getElapsed());
        }
        countDownTimer.stop();
    }

    public void pause() {
        // Delegates to togglePause. The timer's own onPause and onResume callbacks reach the
        // listener through the relays below.
        countDownTimer.togglePause();
    }

    public void startCountDown(int duration, int elapsed) {
        if (countDownTimer == null) {
            // The second argument is 10 * 60, which is 600. onWarning is left empty, so no warning
            // reaches the listener.
            countDownTimer = new CountdownTimer(duration, 10 * 60, new CountdownTimer.TimerListener() {
                @Override
                public void onTick(int timer) {
                    if (listener != null) {
                        listener.onTick(timer);
                    }
                }

                @Override
                public void onWarning() {

                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                @Override
                public void onResume() {
                    if (listener != null) {
                        listener.onResume();
                    }
                }

                @Override
                public void onPause() {
                    if (listener != null) {
                        listener.onPause();
                    }
                }
            });
        }
        // The constructor's duration only matters on the first call. Here elapsed and duration are
        // set on every call. For example, calling startCountDown(1800, 300) twice leaves a single
        // timer set to elapsed 300 and duration 1800 both times.
        countDownTimer.setElapsed(elapsed);
        countDownTimer.setDuration(duration);
        // Runs after both setters, so the posted tick uses the new values.
        countDownTimer.postTick();
    }


    public class TimerBinder extends Binder {
        public ExamTimerService getService() {
            return ExamTimerService.this;
        }
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public interface TimerListener {

        void onStop(int elapse);

        void onTick(int elapse);

        void onPause();

        void onResume();

        void onFinish();
    }

    public static Intent createIntent(Context context, int countDown) {
        Intent intent = new Intent(context, ExamTimerService.class);
        intent.putExtra("key_count_down", countDown);
        return intent;
    }

}
