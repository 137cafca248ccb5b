/*
 * Gives code of this part the same id and layout constants as com.solvilix.biz.video.R, under
 * matching nested class names, so VideoResources.id.x reads like R.id.x. Each field takes its
 * value from the R field of the same name when this class is loaded.
 */
package com.solvilix.biz.video;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.video.R). */
public final class VideoResources {
    /**
     * Ids in the video detail ending panel and its more-video rows; VideoDetailViewImpl reads
     * video_detail_ending_root from R directly rather than through this alias.
     */
    public static final class id {
        public static final int video_detail_ending_again = com.solvilix.biz.video.R.id.video_detail_ending_again;
        public static final int video_detail_ending_all = com.solvilix.biz.video.R.id.video_detail_ending_all;
        public static final int video_detail_ending_container_more = com.solvilix.biz.video.R.id.video_detail_ending_container_more;
        public static final int video_detail_ending_qzone_share = com.solvilix.biz.video.R.id.video_detail_ending_qzone_share;
        public static final int video_detail_ending_recycler_view = com.solvilix.biz.video.R.id.video_detail_ending_recycler_view;
        public static final int video_detail_ending_root = com.solvilix.biz.video.R.id.video_detail_ending_root;
        public static final int video_detail_ending_share = com.solvilix.biz.video.R.id.video_detail_ending_share;
        public static final int video_detail_ending_wechat_moments_share = com.solvilix.biz.video.R.id.video_detail_ending_wechat_moments_share;
        public static final int video_detail_ending_wechat_share = com.solvilix.biz.video.R.id.video_detail_ending_wechat_share;
        public static final int video_detail_ending_weibo_share = com.solvilix.biz.video.R.id.video_detail_ending_weibo_share;
        public static final int video_detail_tail_more_video_cover = com.solvilix.biz.video.R.id.video_detail_tail_more_video_cover;
        public static final int video_detail_tail_more_video_title = com.solvilix.biz.video.R.id.video_detail_tail_more_video_title;
    }

    public static final class layout {
        /**
         * The only layout alias, named like the tail_more_video ids above.
         */
        public static final int biz_video_item_video_detail_tail_more_video = com.solvilix.biz.video.R.layout.biz_video_item_video_detail_tail_more_video;
    }
}
