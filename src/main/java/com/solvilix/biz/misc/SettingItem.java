package com.solvilix.biz.misc;

import android.view.View;

/** A row a settings screen adds to its menu, with what a tap on it does. */
public class SettingItem {

    public interface SettingItemAction {
        void execute();
    }

    private View view;
    private SettingItemAction action;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public SettingItemAction getAction() {
        return action;
    }

    public void setAction(SettingItemAction action) {
        this.action = action;
    }
}
