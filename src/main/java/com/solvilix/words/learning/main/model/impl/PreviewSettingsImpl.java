/*
 * Implements PreviewSettings. The preview-guide flag is kept through SpUtils under the key
 * preview_guided, defaulting to false. markPreviewGuided sets it to true, and nothing here sets it
 * back. Examples come from the same BdcReviewApiService call that LearningSettingsImpl uses.
 */
package com.solvilix.words.learning.main.model.impl;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.util.SpUtils;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.learning.main.model.PreviewSettings;

import java.util.List;

import rx.Observable;

public class PreviewSettingsImpl extends AbstractPresenter implements PreviewSettings {

    @Override
    public boolean isPreviewGuided() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), "preview_guided", false);
    }

    @Override
    public void markPreviewGuided() {
        SpUtils.putBoolean(AppContextHolder.getContext(), "preview_guided", true);
    }

    @Override
    public Observable<List<Example>> getExamples(long senseId) {
        return BdcReviewApiService.getInstance(AppContextHolder.getContext()).getExamples(senseId);
    }
}
