/*
 * Groups resource ids into nested holder classes, one per kind of resource. Each constant is
 * initialised from the field of the same name in R's matching nested class, so reading a value
 * here gives the same int as reading it from R. The holders split R's ids by name: color ids sit
 * in Color2, view ids are spread over Id, id and id2, layouts over Layout2 and layout2, and
 * drawables in drawable2.
 */
package com.solvilix.biz.exam.plan;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.exam.plan.R). */
public final class R2 {
    /**
     * Color ids copied from R.color; Color2.color_base_text2 holds the same int as
     * R.color.color_base_text2.
     */
    public static final class Color2 {
        public static final int color_base_text2 = com.solvilix.biz.exam.plan.R.color.color_base_text2;
    }

    /**
     * View ids from R.id for the camp page's sections, the entrance screen and the guide home's
     * exit. Id and id below are separate classes that both read R.id, so look a name up in the
     * class that declares it.
     */
    public static final class Id {
        /**
         * Root views of the camp page's banner, daily tasks, deskmate and tabloid sections.
         */
        public static final int camp_banner_view_root = com.solvilix.biz.exam.plan.R.id.camp_banner_view_root;
        public static final int camp_daily_tasks_view_root = com.solvilix.biz.exam.plan.R.id.camp_daily_tasks_view_root;
        public static final int camp_deskmate_view_root = com.solvilix.biz.exam.plan.R.id.camp_deskmate_view_root;
        public static final int camp_tabloid_view_root = com.solvilix.biz.exam.plan.R.id.camp_tabloid_view_root;
        /**
         * The entrance screen's views: its button, indicator, countdown text, mission info and
         * plan title.
         */
        public static final int entrance_btn_to_prepare = com.solvilix.biz.exam.plan.R.id.entrance_btn_to_prepare;
        public static final int entrance_indicator = com.solvilix.biz.exam.plan.R.id.entrance_indicator;
        public static final int entrance_tv_count_down = com.solvilix.biz.exam.plan.R.id.entrance_tv_count_down;
        public static final int entrance_tv_mission_info = com.solvilix.biz.exam.plan.R.id.entrance_tv_mission_info;
        public static final int entrance_tv_plan_title = com.solvilix.biz.exam.plan.R.id.entrance_tv_plan_title;
        public static final int guide_home_iv_exit = com.solvilix.biz.exam.plan.R.id.guide_home_iv_exit;
    }

    /**
     * Screen layouts from R.layout: the exam web page, learning progress, camp, entrance and guide
     * home. The component layouts are held separately in layout2.
     */
    public static final class Layout2 {
        public static final int biz_exam_plan_activity_exam_web = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_activity_exam_web;
        public static final int biz_exam_plan_activity_learning_progress = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_activity_learning_progress;
        public static final int biz_exam_plan_layout_camp = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_layout_camp;
        public static final int biz_exam_plan_layout_entrance = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_layout_entrance;
        public static final int biz_exam_plan_layout_guide_home = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_layout_guide_home;
    }

    /**
     * Drawables from R.drawable: the lecture sheet icons for pdf and zip files, and the mine
     * zone's right arrow.
     */
    public static final class drawable2 {
        public static final int biz_exam_plan_icon_lecture_sheets_pdf = com.solvilix.biz.exam.plan.R.drawable.biz_exam_plan_icon_lecture_sheets_pdf;
        public static final int biz_exam_plan_icon_lecture_sheets_zip = com.solvilix.biz.exam.plan.R.drawable.biz_exam_plan_icon_lecture_sheets_zip;
        public static final int biz_exam_plan_icon_mine_zone_right_arrow = com.solvilix.biz.exam.plan.R.drawable.biz_exam_plan_icon_mine_zone_right_arrow;
    }

    /**
     * A second holder of R.id values, for the extra feature entries, the mine zone's rows and the
     * share panel's views.
     */
    public static final class id {
        public static final int extra_feature_tv_cet_paper = com.solvilix.biz.exam.plan.R.id.extra_feature_tv_cet_paper;
        public static final int extra_feature_tv_grammar = com.solvilix.biz.exam.plan.R.id.extra_feature_tv_grammar;
        public static final int extra_feature_tv_live = com.solvilix.biz.exam.plan.R.id.extra_feature_tv_live;
        public static final int mine_tv_scholarship = com.solvilix.biz.exam.plan.R.id.mine_tv_scholarship;
        public static final int mine_view_course_list = com.solvilix.biz.exam.plan.R.id.mine_view_course_list;
        public static final int mine_view_download = com.solvilix.biz.exam.plan.R.id.mine_view_download;
        public static final int mine_view_feed_back = com.solvilix.biz.exam.plan.R.id.mine_view_feed_back;
        public static final int mine_view_scholarship = com.solvilix.biz.exam.plan.R.id.mine_view_scholarship;
        public static final int mine_view_tabloid = com.solvilix.biz.exam.plan.R.id.mine_view_tabloid;
        public static final int mine_view_teach_info = com.solvilix.biz.exam.plan.R.id.mine_view_teach_info;
        /**
         * The share panel's three channel views, followed by its cover image and award text.
         */
        public static final int share_channel_view_wechat = com.solvilix.biz.exam.plan.R.id.share_channel_view_wechat;
        public static final int share_channel_view_wechat_moment = com.solvilix.biz.exam.plan.R.id.share_channel_view_wechat_moment;
        public static final int share_channel_view_weibo = com.solvilix.biz.exam.plan.R.id.share_channel_view_weibo;
        public static final int share_cover_iv = com.solvilix.biz.exam.plan.R.id.share_cover_iv;
        public static final int share_tv_award = com.solvilix.biz.exam.plan.R.id.share_tv_award;
    }

    /**
     * R.id values for the lecture sheet list and the title view of one of its items.
     */
    public static final class id2 {
        public static final int item_lecture_sheet_tv_title = com.solvilix.biz.exam.plan.R.id.item_lecture_sheet_tv_title;
        public static final int lecture_sheets_rv = com.solvilix.biz.exam.plan.R.id.lecture_sheets_rv;
    }

    /**
     * Component layouts from R.layout: extra features, lecture sheets, mine zone, share cover and
     * share panel, plus the row layout for one lecture sheet.
     */
    public static final class layout2 {
        public static final int biz_exam_plan_component_extra_feature = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_component_extra_feature;
        public static final int biz_exam_plan_component_lecture_sheets = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_component_lecture_sheets;
        public static final int biz_exam_plan_component_mine_zone = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_component_mine_zone;
        public static final int biz_exam_plan_component_share_cover = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_component_share_cover;
        public static final int biz_exam_plan_component_share_panel = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_component_share_panel;
        public static final int biz_exam_plan_layout_item_lecture_sheet = com.solvilix.biz.exam.plan.R.layout.biz_exam_plan_layout_item_lecture_sheet;
    }
}
