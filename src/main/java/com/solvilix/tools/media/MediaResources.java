/*
 * Groups the media module's resource ids by resource kind in nested holder classes. Each field is
 * assigned straight from the com.solvilix.R field of the same name, so module code can write
 * MediaResources.IdRes.x instead of naming R. The values are whatever R holds at build time, and
 * nothing is computed here.
 */
package com.solvilix.tools.media;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.R). */
public final class MediaResources {
    /**
     * Colour resource ids. A call such as ContextCompat.getColor or Resources.getColor turns each
     * one into an actual colour value.
     */
    public static final class ColorRes2 {
        public static final int tools_media_color_fff_white = com.solvilix.R.color.tools_media_color_fff_white;
    }

    /**
     * Dimension resource ids. getDimension or getDimensionPixelSize turns each one into a size for
     * the current screen density.
     */
    public static final class DimenRes {
        public static final int tools_media_margin5 = com.solvilix.R.dimen.tools_media_margin5;
        public static final int tools_media_textsize14 = com.solvilix.R.dimen.tools_media_textsize14;
        public static final int tools_media_textsize15 = com.solvilix.R.dimen.tools_media_textsize15;
        public static final int tools_media_textsize18 = com.solvilix.R.dimen.tools_media_textsize18;
        public static final int tools_media_textsize9 = com.solvilix.R.dimen.tools_media_textsize9;
    }

    /**
     * View ids for findViewById. A lookup returns null unless the inflated layout declares the id.
     */
    public static final class IdRes {
        public static final int tools_media_exo_control_container = com.solvilix.R.id.tools_media_exo_control_container;
        public static final int tools_media_exo_full_screen = com.solvilix.R.id.tools_media_exo_full_screen;
        public static final int tools_media_exo_pause = com.solvilix.R.id.tools_media_exo_pause;
        public static final int tools_media_exo_play_container = com.solvilix.R.id.tools_media_exo_play_container;
        public static final int tools_media_exo_progress = com.solvilix.R.id.tools_media_exo_progress;
        public static final int tools_media_exo_subtitle = com.solvilix.R.id.tools_media_exo_subtitle;
        public static final int tools_media_exo_subtitle_chinese = com.solvilix.R.id.tools_media_exo_subtitle_chinese;
        public static final int tools_media_exo_subtitle_container = com.solvilix.R.id.tools_media_exo_subtitle_container;
        public static final int tools_media_exo_subtitle_english = com.solvilix.R.id.tools_media_exo_subtitle_english;
        public static final int tools_media_exo_timeline = com.solvilix.R.id.tools_media_exo_timeline;
    }

    /**
     * Layout resource ids to pass to LayoutInflater.inflate.
     */
    public static final class LayoutRes2 {
        public static final int tools_media_biz_item_playback_control_view = com.solvilix.R.layout.tools_media_biz_item_playback_control_view;
        public static final int tools_media_layout_curtation = com.solvilix.R.layout.tools_media_layout_curtation;
    }

    /**
     * Styleable attribute sets. Each int[] lists the attribute ids a view passes to
     * obtainStyledAttributes. Each int named after that array plus an attribute suffix is the
     * index of that attribute in the returned TypedArray.
     */
    public static final class StyleableRes {
        /**
         * For example, a view reads resize mode by calling obtainStyledAttributes(attrs,
         * tools_media_AspectRatioFrameLayout) and then
         * getInt(tools_media_AspectRatioFrameLayout_tools_media_resize_mode, fallback).
         */
        public static final int[] tools_media_AspectRatioFrameLayout = com.solvilix.R.styleable.tools_media_AspectRatioFrameLayout;
        public static final int tools_media_AspectRatioFrameLayout_tools_media_resize_mode = com.solvilix.R.styleable.tools_media_AspectRatioFrameLayout_tools_media_resize_mode;
        /**
         * The ControlView indices below apply only to the TypedArray obtained with this array.
         */
        public static final int[] tools_media_ControlView = com.solvilix.R.styleable.tools_media_ControlView;
        public static final int tools_media_ControlView_tools_media_controller_layout_id = com.solvilix.R.styleable.tools_media_ControlView_tools_media_controller_layout_id;
        public static final int tools_media_ControlView_tools_media_show_timeout = com.solvilix.R.styleable.tools_media_ControlView_tools_media_show_timeout;
        public static final int[] tools_media_CurtainView = com.solvilix.R.styleable.tools_media_CurtainView;
        public static final int tools_media_CurtainView_tools_media_show_loading = com.solvilix.R.styleable.tools_media_CurtainView_tools_media_show_loading;
        /**
         * All seven SubtitleView indices below point into the one TypedArray obtained from this
         * array. Read them from a single obtainStyledAttributes call and recycle the TypedArray
         * afterwards.
         */
        public static final int[] tools_media_SubtitleView = com.solvilix.R.styleable.tools_media_SubtitleView;
        public static final int tools_media_SubtitleView_tools_media_cn_visibility = com.solvilix.R.styleable.tools_media_SubtitleView_tools_media_cn_visibility;
        public static final int tools_media_SubtitleView_tools_media_en_visibility = com.solvilix.R.styleable.tools_media_SubtitleView_tools_media_en_visibility;
        public static final int tools_media_SubtitleView_tools_media_stroke_color = com.solvilix.R.styleable.tools_media_SubtitleView_tools_media_stroke_color;
        public static final int tools_media_SubtitleView_tools_media_stroke_width = com.solvilix.R.styleable.tools_media_SubtitleView_tools_media_stroke_width;
        public static final int tools_media_SubtitleView_tools_media_text_color = com.solvilix.R.styleable.tools_media_SubtitleView_tools_media_text_color;
        public static final int tools_media_SubtitleView_tools_media_text_size_full_screen = com.solvilix.R.styleable.tools_media_SubtitleView_tools_media_text_size_full_screen;
        public static final int tools_media_SubtitleView_tools_media_text_size_normal = com.solvilix.R.styleable.tools_media_SubtitleView_tools_media_text_size_normal;
        public static final int[] tools_media_TimelineIndicator = com.solvilix.R.styleable.tools_media_TimelineIndicator;
        public static final int tools_media_TimelineIndicator_tools_media_show_duration = com.solvilix.R.styleable.tools_media_TimelineIndicator_tools_media_show_duration;
        public static final int tools_media_TimelineIndicator_tools_media_show_position = com.solvilix.R.styleable.tools_media_TimelineIndicator_tools_media_show_position;
        /**
         * VideoView has its own resize_mode index, separate from the AspectRatioFrameLayout one,
         * because an index is only valid in the TypedArray built from its own array.
         */
        public static final int[] tools_media_VideoView = com.solvilix.R.styleable.tools_media_VideoView;
        public static final int tools_media_VideoView_tools_media_resize_mode = com.solvilix.R.styleable.tools_media_VideoView_tools_media_resize_mode;
        public static final int tools_media_VideoView_tools_media_surface_type = com.solvilix.R.styleable.tools_media_VideoView_tools_media_surface_type;
    }
}
