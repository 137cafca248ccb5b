/*
 * Handles a list of apps. The first App whose identifier equals the given package name and whose
 * rate URL is not blank has that URL opened by the panel. If none matches, nothing happens. An
 * error is toasted.
 */
package com.solvilix.community.word.searching;

import com.solvilix.http.ModelResponseHandler;
import com.solvilix.model.App;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/** The family's apps: the store page (rate url) of the one with the package name is opened. */
class AppInfoHandler extends ModelResponseHandler {

    private final WordSearchingPanelFragment fragment;
    private final String packageName;

    AppInfoHandler(WordSearchingPanelFragment fragment, Class<App> modelClass, String packageName) {
        super(modelClass);
        this.fragment = fragment;
        this.packageName = packageName;
    }

    @Override
    public void onSuccess(List<Object> data) {
        for (Object item : data) {
            App app = (App) item;
            if (StringUtils.equals(app.identifier, packageName) && StringUtils.isNotBlank(app.rateUrl)) {
                fragment.openUrl(app.rateUrl);
                // Stops at the first match, so at most one page opens.
                return;
            }
        }
    }

    @Override
    public void onError(Exception e) {
        fragment.showToast(e.getMessage());
    }
}
