/*
 * Stores the easy-remember flag as a boolean in PreferenceStore under the key SO_EASY_REMENBER,
 * using the context from AppContextHolder. LearningSettingsImpl.isEasyRemember reads the same key
 * with the same default, so writes made here show up there.
 */
package com.solvilix.words.learning.main.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.words.common.storage.PreferenceStore;

public class DefaultEasyRememberSettings extends AbstractPresenter implements EasyRememberSettings {

    @Override
    public void setEasyRemember(boolean enable) {
        PreferenceStore.putBoolean(AppContextHolder.getContext(), "SO_EASY_REMENBER", true);
    }

    @Override
    public void disableEasyRemember() {
        PreferenceStore.putBoolean(AppContextHolder.getContext(), "SO_EASY_REMENBER", false);
    }

    @Override
    public boolean isEasyRemember() {
        // False until one of the setters has written the key.
        return PreferenceStore.getBoolean(AppContextHolder.getContext(), "SO_EASY_REMENBER", false);
    }
}
