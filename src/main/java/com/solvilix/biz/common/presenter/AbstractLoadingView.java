/*
 * A base activity delegate that implements LoadingView2 with an in-layout IndicatorWrapper for
 * loading and failure states, a reusable LoadingDialog for blocking progress, toasts and a
 * one-button alert. The wrapper is looked up once in the constructor through getIndicatorViewId.
 * Each indicator call only logs when no wrapper was found.
 */
package com.solvilix.biz.common.presenter;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.solvilix.base.mvp.BaseActivityDelegate;
import com.solvilix.base.mvp.Component;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.cview.LoadingDialog;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractLoadingView<E extends Component>
        extends BaseActivityDelegate<E> implements LoadingView2<E> {

    private LoadingDialog progressDialog;
    private IndicatorWrapper indicatorWrapper;

    public AbstractLoadingView(Activity activity) {
        super(activity);
        initIndicatorWrapper();
    }

    private void initIndicatorWrapper() {
        // Runs from the constructor, so an override of getIndicatorViewId is called before
        // subclass fields are initialized and must not rely on them.
        int indicatorViewId = getIndicatorViewId();
        if (indicatorViewId != -1) {
            indicatorWrapper = (IndicatorWrapper) getActivity().findViewById(indicatorViewId);
            if (indicatorWrapper == null) {
                Log.d(tag, "initIndicatorWrapper: IndicatorWrapper is null.");
            } else {
                // The wrapper starts hidden until a caller shows it.
                indicatorWrapper.hideIndicator();
            }
        }
    }

    /**
     * The default of -1 means no indicator. A subclass returns a view id from the activity's
     * layout to enable one.
     */
    protected int getIndicatorViewId() {
        return -1;
    }

    @Override
    public void setRetryListener(final FailureHandler handler) {
        if (indicatorWrapper == null) {
            Log.d(tag, "setIndicatorFailureListener: IndicatorWrapper is null.");
        } else {
            // The handler is captured and called on each retry tap, so it must not be null.
            indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
                @Override
                public void onHandleFailure() {
                    handler.onFailureRetry();
                }
            });
        }
    }

    @Override
    public void showIndicator() {
        if (indicatorWrapper == null) {
            Log.d(tag, "showIndicator: IndicatorWrapper is null.");
        } else {
            indicatorWrapper.showLoading();
        }
    }

    @Override
    public void hideIndicator() {
        if (indicatorWrapper == null) {
            Log.d(tag, "hideIndicator: IndicatorWrapper is null.");
        } else {
            indicatorWrapper.hideIndicator();
        }
    }

    @Override
    public void showFailureIndicator() {
        if (indicatorWrapper == null) {
            Log.d(tag, "showFailureIndicator: IndicatorWrapper is null.");
        } else {
            indicatorWrapper.showFailure();
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            // Cleared so that the next showProgressDialog builds a fresh dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog(null);
    }

    @Override
    public void showProgressDialog(String msg) {
        // A dialog that already exists is reused, and only its message changes.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAlert(String alert) {
        // Skips when the activity is finishing or the message is null, empty or whitespace. The
        // button has no listener and just closes the dialog.
        if (!getActivity().isFinishing() && StringUtils.isNotBlank(alert)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(alert)
                    .setPositiveButton("确认", null)
                    .show();
        }
    }
}
