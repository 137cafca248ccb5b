/*
 * Hosts the check-in screen: tapping the check-in button sends a check-in request, and on success
 * the host activity is told through CheckinListener and a SystemMessage is posted on the event
 * bus. onAttach has to run before any tap, because it stores the activity as the listener that the
 * success path calls. The request runs on an IO thread, its result is delivered on the main
 * thread, and the subscription is dropped once the fragment reaches DESTROY.
 */
package com.solvilix.biz.checkin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.http.api.CheckinV3ApiClient;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.SystemMessage;
import com.trello.rxlifecycle.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckinFragment extends BizBase {

    private CheckinListener listener;

    public static CheckinFragment newInstance() {
        return new CheckinFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements CheckinListener,
        // so only such activities can host this fragment.
        listener = (CheckinListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_checkin_fragment_checkin, container, false);
        view.findViewById(R.id.checkin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        Toolbar toolbar = ((Toolbar) view.findViewById(R.id.toolbar_white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow finishes the whole host activity rather than just
                // leaving this fragment.
                getActivity().finish();
            }
        });
        return view;
    }

    private void checkIn() {
        showLoading();
        // bindUntilEvent(DESTROY) unsubscribes when the fragment is destroyed, so neither callback
        // runs after that point.
        CheckinV3ApiClient.getInstance(getActivity()).createCheckinLogWithToken(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CheckinLog>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<CheckinLog>() {
                    @Override
                    public void onSuccess(CheckinLog checkinLog) {
                        handleCheckin(checkinLog);
                    }

                    public void handleCheckin(CheckinLog checkinLog) {
                        dismissLoading();
                        listener.onCheckinSuccess();
                        EventBusUtils.post(new SystemMessage());
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleRespException from the base class gets the first chance at the
                        // error; only errors it reports as unhandled fall through to a toast of
                        // the exception message.
                        boolean handled = handleRespException(error);
                        if (!handled) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    public interface CheckinListener {
        void onCheckinSuccess();
    }
}
