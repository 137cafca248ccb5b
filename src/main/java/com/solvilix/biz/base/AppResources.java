/*
 * Copies resource ids from com.solvilix.biz.base.R into nested holder classes, so code can refer
 * to them under these names. Each field is a static final that reads one R field, so renaming or
 * removing that resource in R stops this file from compiling. Several holders share a kind. Ids
 * sit in IdRes, IdRes2 and id; layouts in LayoutRes, LayoutResources and layout; colors in
 * ColorResources and color. A new id has to go into the holder its callers import.
 */
package com.solvilix.biz.base;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.base.R). */
public final class AppResources {
    /**
     * Holds two base text colors; color_base_bg2 lives in the separate lower-case color holder
     * further down.
     */
    public static final class ColorResources {
        public static final int color_base_text1 = com.solvilix.biz.base.R.color.color_base_text1;
        public static final int color_base_text5 = com.solvilix.biz.base.R.color.color_base_text5;
    }

    /**
     * Holds a single dimension id, which a caller turns into pixels through the Resources of its
     * context.
     */
    public static final class DimenResources {
        public static final int width2 = com.solvilix.biz.base.R.dimen.width2;
    }

    /**
     * The five speed level icons are separate fields rather than an array, so a caller choosing by
     * level has to map each level, from 1 to 5, to its own field.
     */
    public static final class DrawableResources {
        public static final int biz_tp_base_icon_speed_level1 = com.solvilix.biz.base.R.drawable.biz_tp_base_icon_speed_level1;
        public static final int biz_tp_base_icon_speed_level2 = com.solvilix.biz.base.R.drawable.biz_tp_base_icon_speed_level2;
        public static final int biz_tp_base_icon_speed_level3 = com.solvilix.biz.base.R.drawable.biz_tp_base_icon_speed_level3;
        public static final int biz_tp_base_icon_speed_level4 = com.solvilix.biz.base.R.drawable.biz_tp_base_icon_speed_level4;
        public static final int biz_tp_base_icon_speed_level5 = com.solvilix.biz.base.R.drawable.biz_tp_base_icon_speed_level5;
    }

    /**
     * Holds one view id, the download item title; the header layout sits in LayoutRes.
     */
    public static final class IdRes {
        public static final int item_download_tv_title = com.solvilix.biz.base.R.id.item_download_tv_title;
    }

    /**
     * Holds the seven biz_comment view ids, apart from the download title in IdRes.
     */
    public static final class IdRes2 {
        public static final int biz_comment_container = com.solvilix.biz.base.R.id.biz_comment_container;
        public static final int biz_comment_container_etc = com.solvilix.biz.base.R.id.biz_comment_container_etc;
        public static final int biz_comment_content_container = com.solvilix.biz.base.R.id.biz_comment_content_container;
        public static final int biz_comment_edit_text = com.solvilix.biz.base.R.id.biz_comment_edit_text;
        public static final int biz_comment_iv_send = com.solvilix.biz.base.R.id.biz_comment_iv_send;
        public static final int biz_comment_send_loading = com.solvilix.biz.base.R.id.biz_comment_send_loading;
        public static final int biz_comment_view_bg = com.solvilix.biz.base.R.id.biz_comment_view_bg;
    }

    /**
     * Holds one layout id; LayoutResources and layout below hold the other two.
     */
    public static final class LayoutRes {
        public static final int biz_tp_base_layout_item_download_head = com.solvilix.biz.base.R.layout.biz_tp_base_layout_item_download_head;
    }

    /**
     * Holds the comment component layout on its own.
     */
    public static final class LayoutResources {
        public static final int biz_tp_base_component_comment = com.solvilix.biz.base.R.layout.biz_tp_base_component_comment;
    }

    /**
     * Holds the ShadowLayout styleable array and the index of each of its six attributes in that
     * array. For example, a TypedArray from obtainStyledAttributes(attrs,
     * biz_tp_base_ShadowLayout) is read with
     * getDimension(biz_tp_base_ShadowLayout_biz_tp_base_sl_cornerRadius, fallback).
     */
    public static final class StyleableResources {
        /**
         * The index constants below are valid only against this array, so it must be the one
         * passed to obtainStyledAttributes.
         */
        public static final int[] biz_tp_base_ShadowLayout = com.solvilix.biz.base.R.styleable.biz_tp_base_ShadowLayout;
        public static final int biz_tp_base_ShadowLayout_biz_tp_base_sl_cornerRadius = com.solvilix.biz.base.R.styleable.biz_tp_base_ShadowLayout_biz_tp_base_sl_cornerRadius;
        public static final int biz_tp_base_ShadowLayout_biz_tp_base_sl_dx = com.solvilix.biz.base.R.styleable.biz_tp_base_ShadowLayout_biz_tp_base_sl_dx;
        public static final int biz_tp_base_ShadowLayout_biz_tp_base_sl_dy = com.solvilix.biz.base.R.styleable.biz_tp_base_ShadowLayout_biz_tp_base_sl_dy;
        public static final int biz_tp_base_ShadowLayout_biz_tp_base_sl_shadowColor = com.solvilix.biz.base.R.styleable.biz_tp_base_ShadowLayout_biz_tp_base_sl_shadowColor;
        public static final int biz_tp_base_ShadowLayout_biz_tp_base_sl_shadowRadius = com.solvilix.biz.base.R.styleable.biz_tp_base_ShadowLayout_biz_tp_base_sl_shadowRadius;
        public static final int biz_tp_base_ShadowLayout_biz_tp_base_sl_show_bottom = com.solvilix.biz.base.R.styleable.biz_tp_base_ShadowLayout_biz_tp_base_sl_show_bottom;
    }

    /**
     * Lower-case holder with one background color, kept apart from ColorResources.
     */
    public static final class color {
        public static final int color_base_bg2 = com.solvilix.biz.base.R.color.color_base_bg2;
    }

    /**
     * Lower-case holder with nine view ids, among them the toolbar and the video player's
     * controls.
     */
    public static final class id {
        public static final int controller_view = com.solvilix.biz.base.R.id.controller_view;
        public static final int course_video_btn_play_again = com.solvilix.biz.base.R.id.course_video_btn_play_again;
        public static final int course_video_layout_end = com.solvilix.biz.base.R.id.course_video_layout_end;
        public static final int curtain_view = com.solvilix.biz.base.R.id.curtain_view;
        public static final int toolbar_base = com.solvilix.biz.base.R.id.toolbar_base;
        public static final int tools_media_exo_pause = com.solvilix.biz.base.R.id.tools_media_exo_pause;
        public static final int tools_media_exo_speed = com.solvilix.biz.base.R.id.tools_media_exo_speed;
        public static final int video_view = com.solvilix.biz.base.R.id.video_view;
        public static final int video_view_watermark = com.solvilix.biz.base.R.id.video_view_watermark;
    }

    /**
     * Lower-case holder with one activity layout id.
     */
    public static final class layout {
        public static final int biz_tp_base_activity_offline_video = com.solvilix.biz.base.R.layout.biz_tp_base_activity_offline_video;
    }
}
