/*
 * Base fragment built on RxFragment that requires a BaseActivity host and logs every lifecycle
 * callback under the concrete class name. It forwards loading, toast and request-error handling to
 * that host. Each forwarding method first checks that the host is attached and not finishing;
 * otherwise it does nothing or returns false. Subclasses that override the @CallSuper callbacks
 * must call super so the base behaviour and logging still run.
 */
package com.solvilix.base.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.http.exception.RespException;

public class BaseFragment extends com.trello.rxlifecycle.components.support.RxFragment {

    protected final String tag = this.getClass().getName();

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        // The check runs before super.onAttach, so a wrong host fails at once with
        // ClassCastException. getBaseActivity's cast relies on this check afterwards.
        if (!(activity instanceof BaseActivity)) {
            throw new ClassCastException(this + " must attach to BaseActivity");
        }
        super.onAttach(activity);
        logLifecycle("on Attach");
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle("on onCreate");
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logLifecycle("on onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logLifecycle("on onActivityCreated");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        logLifecycle("on onViewStateRestored");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns whatever the superclass supplies; subclasses override this to inflate their own
        // layout.
        logLifecycle("on onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        logLifecycle("on onStart");
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("on onResume");
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("on onPause");
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        logLifecycle("on onStop");
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logLifecycle("on onDestroyView");
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        logLifecycle("on onDestroy");
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        logLifecycle("on onDetach");
    }

    public boolean handleRespException(RespException e) {
        // When the host is gone, the exception is reported as unhandled (false), so the caller
        // must deal with it.
        if (isActivityAlive()) {
            return getBaseActivity().handleRespException(e);
        }
        return false;
    }

    public void showLoading() {
        if (isActivityAlive()) {
            getBaseActivity().showLoading();
        }
    }

    public void dismissLoading() {
        if (isActivityAlive()) {
            getBaseActivity().dismissLoading();
        }
    }

    public void showToast(String message) {
        if (isActivityAlive()) {
            getBaseActivity().showToast(message);
        }
    }

    /**
     * False both when the fragment is detached (getActivity() is null) and while the host is
     * finishing.
     */
    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    public BaseActivity getBaseActivity() {
        // Returns null when the fragment is not attached. The cast holds because onAttach rejected
        // every other host type.
        return (BaseActivity) getActivity();
    }

    protected void logLifecycle(String message) {
        Log.d(tag, message);
    }
}
