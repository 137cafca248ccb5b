/*
 * Contract for a one-time preview-guide flag, which can be read and marked, plus an Observable of
 * examples for a word id.
 */
package com.solvilix.words.learning.main.model;

import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.presenter.BasePresenter;

import java.util.List;

import rx.Observable;

public interface PreviewSettings extends BasePresenter{
    boolean isPreviewGuided();

    void markPreviewGuided();

    Observable<List<Example>> getExamples(long wordId);
}
