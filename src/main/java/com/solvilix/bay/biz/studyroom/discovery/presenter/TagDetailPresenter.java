/*
 * Presenter contract for a single tag's screen. A tag is either passed in directly or looked up by
 * name, and the host activity forwards its intents and activity results here; the implementation
 * hands both to the share helper that loadTag creates.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter;

import android.content.Intent;

import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomTagDetailView;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

public interface TagDetailPresenter extends PresenterContract<StudyRoomDiscoveryModel, StudyRoomTagDetailView> {

    void loadTagByName(BizActivity activity, String tagName, rx.functions.Action1<String> callback);

    void loadTag(BizActivity activity, StudyRoomTag tag);

    void handleIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
