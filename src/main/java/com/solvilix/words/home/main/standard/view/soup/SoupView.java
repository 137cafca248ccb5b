/*
 * Contract for the soup view, driven through ReviewActions: it shows a local image and passes a
 * URL along as a message.
 */
package com.solvilix.words.home.main.standard.view.soup;

import com.solvilix.words.home.main.standard.advert.ReviewActions;
import com.solvilix.words.home.main.standard.view.MainView;

import java.io.File;

public interface SoupView extends MainView<ReviewActions> {

    void showImage(SoupImage soupImage);

    void showMessage(String url);

    public static class SoupImage {

        /**
         * May be null or point to a missing path; SoupViewImpl then shows its retry state.
         */
        public File file;
    }

}
