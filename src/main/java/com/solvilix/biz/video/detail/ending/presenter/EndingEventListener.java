/*
 * Callbacks the ending view raises for its buttons and for related-video taps. onVideoClick
 * receives the adapter position of the tapped item.
 */
package com.solvilix.biz.video.detail.ending.presenter;

import com.solvilix.tools.mvp.Marker;

public interface EndingEventListener extends Marker {
    void onAgainClick();

    void onAllClick();

    void onMomentsShareClick();

    void onQzoneShareClick();

    void onVideoClick(int position);

    void onWechatShareClick();

    void onWeiboShareClick();
}
