package com.solvilix.community.activity;

import android.os.Bundle;
import android.util.Log;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.community.CommunityApi;
import com.solvilix.community.CommunityClient;

/**
 * Base of the older community screens: the app's screen base (BizActivity: toolbar, toasts,
 * loading dialog), with the community client under the two names that its subclasses use.
 * A subclass's own showLoading() overrides BizActivity's public one, so it is declared public.
 */
public class BaseActivity extends BizActivity {

    protected CommunityClient apiClient;
    protected CommunityApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = CommunityApi.getInstance(this);
        apiClient = api;
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        dismissLoading();
    }

    public void showIndicator() {
        showLoading();
    }

    public void hideIndicator() {
        dismissLoading();
    }

    protected void log(String message) {
        Log.d(tag, message);
    }
}
