/*
 * Describes a list of family apps: the view shows loading, then either the rows or a failure. Taps
 * come back as package names through the listener given to setListener.
 */
package com.solvilix.biz.misc.view;

import com.solvilix.biz.model.App;

import java.util.List;

/**
 * The family-apps list: the other apps of the maker, this app last.
 */
public interface ISolvilixFamilyView {

    void showFamilies(List<FamilyData> datas);

    void showFailure();

    void showLoading();

    void setListener(AppClickListener listener);

    interface AppClickListener {
        void onAppClick(String packageName);
    }

    class FamilyData {
        public String identifier;
        public String title;
        public String description;
        public String imageUrl;

        /**
         * Copies the app's codeName, name, slogan and icon url, so each row holds only four
         * strings.
         */
        public FamilyData(App app) {
            identifier = app.codeName;
            title = app.name;
            description = app.slogan;
            imageUrl = app.iconUrl;
        }
    }
}
