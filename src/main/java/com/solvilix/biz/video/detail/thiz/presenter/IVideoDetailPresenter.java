/*
 * Defines the presenter contract for the video detail screen, which ties VideoDetailModel to
 * VideoDetailView. It covers activity results, new intents, view clicks, launch with a video id,
 * back handling, refresh and release.
 */
package com.solvilix.biz.video.detail.thiz.presenter;

import android.content.Intent;
import android.view.View;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.video.detail.thiz.model.VideoDetailModel;
import com.solvilix.biz.video.detail.thiz.view.VideoDetailView;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.ProgramPage;

import org.apache.commons.lang.StringUtils;

public interface IVideoDetailPresenter
    extends PresenterContract<VideoDetailModel, VideoDetailView> {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onViewClick(View view);

    void launch(BizActivity bizActivity, String videoId);

    boolean handleBack();

    void refresh();

    void release();

    /**
     * Holds the loaded program, program page and short URLs in public fields, and each field stays
     * null until it is assigned.
     */
    class PresenterState {
        public Program program;
        public ProgramPage programPage;
        public ShortUrls shortUrls;
    }

    /**
     * Two words are equal when their contentId strings match. A word also equals a String that
     * holds its contentId, and two null contentIds count as equal.
     */
    class InternalVideoWord extends Model {
        public String contentId;
        public String content;
        public String prototype;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof InternalVideoWord) {
                return StringUtils.equals(this.contentId, ((InternalVideoWord) obj).contentId);
            } else if (obj instanceof String) {
                return StringUtils.equals(this.contentId, (String) obj);
            }
            return false;
        }

        /**
         * Hashes only contentId so that it agrees with equals, which means contentId must be
         * non-null before the word is hashed.
         */
        @Override
        public int hashCode() {
            return contentId.hashCode();
        }
    }
}
