/*
 * View contract for the ending screen. The presenter pushes a whole EndingState at once, toggles
 * the root's visibility and asks the view to open other screens. EndingState and
 * EndingRelatedVideo are plain holders with public fields and only Java's defaults, so unset flags
 * are false and unset lists are null.
 */
package com.solvilix.biz.video.detail.ending.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.video.detail.ending.presenter.EndingEventListener;

import java.util.List;

public interface EndingView extends SBMvpViewContract<EndingEventListener> {
    void bindState(EndingState state);

    void setRootVisible(boolean visible);

    void openWordsEntrance();

    void openVideoDetail(String videoId);

    void showAgainButton();

    class EndingState {
        public boolean hasMore;
        public List<EndingRelatedVideo> videos;
        public boolean wechatEnabled;
        public boolean weiboEnabled;
        public boolean qzoneEnabled;
        public boolean momentsEnabled;
    }

    class EndingRelatedVideo {
        public List<String> imageUrls;
        public String title;
    }
}
