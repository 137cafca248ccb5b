/*
 * Fetches the check-in date from the book API for a BizActivity and tells a CheckinCallback
 * whether its session date differs from the one SessionPrefs has stored. The request runs on the
 * io scheduler and its result is delivered on the main thread. The subscription ends when the
 * activity is destroyed. The loading flag stops a second request from starting while one is still
 * in flight.
 */
package com.solvilix.sentence.checkin;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.util.SessionPrefs;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckinPresenter {

    private BizActivity activity;
    private CheckinCallback callback;
    /**
     * Set when a request starts and cleared in onSuccess and onFailure; onAuthenticationFailure
     * leaves it set.
     */
    private boolean loading = false;

    public CheckinPresenter(BizActivity activity, CheckinCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns without doing anything while an earlier request has not come back through onSuccess
     * or onFailure.
     */
    public void loadCheckinDate() {
        if (!loading) {
            loading = true;
            // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
            // callback runs after that.
            BookApiClient.getInstance(activity)
                    .getCheckinDate()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<CheckinDate>() {
                        @Override
                        public void onSuccess(CheckinDate data) {
                            handleCheckinDate(data);
                        }

                        public void handleCheckinDate(CheckinDate date) {
                            // The result of isSessionDateChanged for the server's sessionDate is
                            // passed straight to the callback as changed.
                            boolean changed = SessionPrefs.isSessionDateChanged(activity, date.sessionDate);
                            // Cleared before the callback runs, so the callback can start another
                            // loadCheckinDate at once.
                            loading = false;
                            callback.onResult(changed, date);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            loading = false;
                            callback.onLoadFailure();
                        }

                        @Override
                        public void onAuthenticationFailure() {
                            callback.onAuthFailure();
                        }
                    });
        }
    }

    public interface CheckinCallback {
        void onResult(boolean changed, CheckinDate date);

        void onLoadFailure();

        void onAuthFailure();
    }
}
