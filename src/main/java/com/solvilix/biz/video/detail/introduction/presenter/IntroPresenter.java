/*
 * Presenter contract for the video intro tab, bound to the comment model and intro view: start
 * begins loading a video's comments, setSubtitle supplies data for the subtitle screen.
 */
package com.solvilix.biz.video.detail.introduction.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.video.detail.comment.model.CommentModel;
import com.solvilix.biz.video.detail.introduction.view.IntroView;
import com.solvilix.biz.video.misc.SubtitleDetail;

import java.util.ArrayList;

public interface IntroPresenter extends PresenterContract<CommentModel, IntroView> {

    void start(String videoId);

    void setSubtitle(SubtitleDetail subtitleDetail, ArrayList<String> subtitleLines);
}
