package com.solvilix.words.activity;

import android.os.Bundle;

import com.solvilix.words.WordbookApi;
import com.solvilix.words.common.WordsActivity;

/**
 * Base of the older words screens (words/activity, words/review): the words screens' services,
 * with the older callback client under the three names that its subclasses use.
 */
public class BaseActivity extends WordsActivity {

    protected WordbookApi apiClient;
    protected WordbookApi wordbookApi;
    protected WordbookApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = WordbookApi.getInstance(this);
        wordbookApi = apiClient;
        api = apiClient;
    }

    public void hideLoading() {
        dismissLoading();
    }
}
