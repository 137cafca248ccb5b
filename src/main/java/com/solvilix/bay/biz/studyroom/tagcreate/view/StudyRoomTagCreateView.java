package com.solvilix.bay.biz.studyroom.tagcreate.view;

import com.solvilix.bay.biz.studyroom.tagcreate.c.StudyRoomTagCreateListener;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;

import java.util.List;

/**
 * The tag screen (StudyRoomTagCreatePresenterImpl): the chosen tags, the input and the names the
 * search found.
 */
public interface StudyRoomTagCreateView extends SBMvpViewContract<StudyRoomTagCreateListener> {

    void addTag(String tag);

    void clearInput();

    void hideLoading();

    void setSearchResults(List<String> tags);

    void showSearchProgress();

    void hideSearchProgress();
}
