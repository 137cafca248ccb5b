/*
 * Base activity view that handles three things for its presenter: an optional Indicator, a
 * LoadingDialog and toasts. The Indicator is looked up on the first indicator call and then kept
 * in a field. With the default id of -1 no indicator is found, so every indicator call does
 * nothing unless a subclass overrides getIndicatorViewId or findIndicatorView. The LoadingDialog
 * is built on first show, reused while it is open and dropped on dismiss.
 */
package com.solvilix.biz.common.mvp3;

import android.app.Activity;
import android.widget.Toast;

import com.solvilix.biz.common.cview.LoadingDialog;
import com.solvilix.tools.mvp.Marker;
import com.solvilix.tools.mvp.view.BaseMvpView;
import com.solvilix.ui.cview.indicator.FailureHandler;
import com.solvilix.ui.cview.indicator.Indicator;

public abstract class SBMvpView<E> extends BaseMvpView<E> implements
        SBMvpViewContract<E> {

    private Indicator indicator;
    private LoadingDialog loadingDialog;

    public SBMvpView(Activity activity) {
        super(activity);
    }

    /**
     * Looks up the indicator, stores it and hides it as a side effect; returns false when there is
     * none, so callers skip their action.
     */
    private boolean finishRefresh() {
        indicator = findIndicatorView();
        if (this.indicator == null) {
            return false;
        }
        indicator.hideIndicator();
        return true;
    }

    /**
     * 指示器视图的 id，-1 表示没有指示器
     */
    @Deprecated
    protected int getIndicatorViewId() {
        return -1;
    }

    /**
     * Subclasses may override this to return an indicator that is not found by id; the cast fails
     * if the id names another view type.
     */
    protected Indicator findIndicatorView() {
        int indicatorId = getIndicatorViewId();
        if (indicatorId == -1) {
            return null;
        }
        return (Indicator) getActivity().findViewById(indicatorId);
    }

    @Override
    public void setFailureListener(final FailureHandler listener) {
        // On a fresh view this runs finishRefresh, which hides the indicator before this method
        // acts on it.
        if ((this.indicator != null || finishRefresh())) {
            this.indicator.setOnHandleFailureListener(new FailureHandler() {
                @Override
                public void onRetry() {
                    listener.onRetry();
                }
            });
        }
    }

    @Override
    public void startIndicator() {
        if ((this.indicator != null || finishRefresh())) {
            this.indicator.showLoading();
        }
    }

    @Override
    public void hideIndicator() {
        if ((this.indicator != null || finishRefresh())) {
            this.indicator.hideIndicator();
        }
    }

    @Override
    public void stopIndicator() {
        if ((this.indicator != null || finishRefresh())) {
            // Shows the failure state rather than hiding the indicator.
            this.indicator.showFailure();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next show builds a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void showLoading() {
        showLoadingMessage(null);
    }

    @Override
    public void showLoadingMessage(String loadingMessage) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show(loadingMessage);
    }

    @Override
    public void setLoadingCancelable(boolean cancelable) {
        showLoadingDialog(null, cancelable);
    }

    public void showLoadingDialog(String loadingMessage, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show(loadingMessage, cancelable);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
