/*
 * Presenter contract for the ending screen, pairing EndingModel with EndingView. showPrograms
 * supplies the program list, a has-more flag and the current video id so the screen can be filled
 * and shown.
 */
package com.solvilix.biz.video.detail.ending.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.video.detail.ending.model.EndingModel;
import com.solvilix.biz.video.detail.ending.view.EndingView;
import com.solvilix.biz.video.sdk.ProgramPage;

import java.util.List;

public interface EndingPresenter extends PresenterContract<EndingModel, EndingView> {
    void showPrograms(List<ProgramPage.ProgramPageItem> programs, boolean hasMore, String currentVideoId, boolean bothModes);
}
