package com.solvilix.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.community.CommunityApi;
import com.solvilix.community.CommunityClient;
import com.solvilix.community.activity.BaseActivity;

/**
 * Base of the older community fragments: the view is built by createView(...), the community client (T) is
 * set on attach, and the host screen shows the loading indicator.
 */
public class BaseFragment<T extends CommunityClient> extends Fragment {

    protected T client;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        client = (T) CommunityApi.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void showIndicator() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showIndicator();
        }
    }

    public void hideIndicator() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideIndicator();
        }
    }
}
