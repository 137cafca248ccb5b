package com.solvilix.community.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.solvilix.base.android.BaseActivity;
import com.solvilix.community.CommunityApi;
import com.solvilix.community.CommunityClient;

/**
 * Base of the older community fragments that call the community client themselves (api, set on
 * attach, as community.activity.BaseActivity's), with toasts and the host screen's loading dialog.
 */
public class CommunityFragment extends Fragment {

    protected CommunityClient api;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        api = CommunityApi.getInstance(activity);
    }

    public boolean isAttached() {
        return isAdded();
    }

    public void showToast(String message) {
        if (isAttached()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }
}
