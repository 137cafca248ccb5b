/*
 * Gathers ids from com.solvilix.biz.course.R as static final constants in nested classes: view
 * ids, one colour, five speed icons and one layout. Each constant equals the R field it is
 * assigned from, so callers can refer to these resources through this class. The lower-case class
 * names color, drawable and layout follow R's own, so uses read like R.color.x.
 */
package com.solvilix.biz.course;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.course.R). */
public final class CourseResources {
    /**
     * All of these ids carry the course_video prefix except the last.
     */
    public static final class ResourceIds {
        public static final int course_video_btn_play_again = com.solvilix.biz.course.R.id.course_video_btn_play_again;
        public static final int course_video_component_container = com.solvilix.biz.course.R.id.course_video_component_container;
        public static final int course_video_container = com.solvilix.biz.course.R.id.course_video_container;
        public static final int course_video_controller_view = com.solvilix.biz.course.R.id.course_video_controller_view;
        public static final int course_video_cover = com.solvilix.biz.course.R.id.course_video_cover;
        public static final int course_video_curtain_view = com.solvilix.biz.course.R.id.course_video_curtain_view;
        public static final int course_video_iv_cover = com.solvilix.biz.course.R.id.course_video_iv_cover;
        public static final int course_video_iv_play = com.solvilix.biz.course.R.id.course_video_iv_play;
        public static final int course_video_layout_end = com.solvilix.biz.course.R.id.course_video_layout_end;
        public static final int course_video_view = com.solvilix.biz.course.R.id.course_video_view;
        public static final int course_video_view_watermark = com.solvilix.biz.course.R.id.course_video_view_watermark;
        /**
         * This is the only id without the course_video prefix, though it comes from the same R
         * class.
         */
        public static final int tools_media_exo_speed = com.solvilix.biz.course.R.id.tools_media_exo_speed;
    }

    public static final class color {
        public static final int color_base_bg2 = com.solvilix.biz.course.R.color.color_base_bg2;
    }

    /**
     * The five icons are numbered level1 to level5, so a caller can choose one by level.
     */
    public static final class drawable {
        public static final int biz_course_icon_speed_level1 = com.solvilix.biz.course.R.drawable.biz_course_icon_speed_level1;
        public static final int biz_course_icon_speed_level2 = com.solvilix.biz.course.R.drawable.biz_course_icon_speed_level2;
        public static final int biz_course_icon_speed_level3 = com.solvilix.biz.course.R.drawable.biz_course_icon_speed_level3;
        public static final int biz_course_icon_speed_level4 = com.solvilix.biz.course.R.drawable.biz_course_icon_speed_level4;
        public static final int biz_course_icon_speed_level5 = com.solvilix.biz.course.R.drawable.biz_course_icon_speed_level5;
    }

    public static final class layout {
        /**
         * This is the only layout constant in the class.
         */
        public static final int biz_course_layout_video_play = com.solvilix.biz.course.R.layout.biz_course_layout_video_play;
    }
}
