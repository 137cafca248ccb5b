/*
 * Mirrors the check-in screens' resource ids under the same names the resource table uses, grouped
 * by resource kind in nested classes, so callers can write AppResources.id.x where they would
 * write R.id.x. Each field is read from com.solvilix.biz.checkin.R when its nested class is first
 * initialized. A name added here must also exist in that R class, or the file does not compile.
 */
package com.solvilix.biz.checkin;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.checkin.R). */
public final class AppResources {
    /**
     * Colors; color_base_line1 has no biz_checkin_ prefix but is read from the same table as the
     * others.
     */
    public static final class color {
        public static final int biz_checkin_color_bbc_gray = com.solvilix.biz.checkin.R.color.biz_checkin_color_bbc_gray;
        public static final int biz_checkin_color_ce5_green = com.solvilix.biz.checkin.R.color.biz_checkin_color_ce5_green;
        public static final int color_base_line1 = com.solvilix.biz.checkin.R.color.color_base_line1;
    }

    /**
     * Drawables come in pairs: the left and right gears, the disabled and enabled machine icons,
     * and the gray image and link share-type icons.
     */
    public static final class drawable {
        public static final int biz_checkin_ic_gear_lhs = com.solvilix.biz.checkin.R.drawable.biz_checkin_ic_gear_lhs;
        public static final int biz_checkin_ic_gear_rhs = com.solvilix.biz.checkin.R.drawable.biz_checkin_ic_gear_rhs;
        public static final int biz_checkin_ic_machine_disable = com.solvilix.biz.checkin.R.drawable.biz_checkin_ic_machine_disable;
        public static final int biz_checkin_ic_machine_enable = com.solvilix.biz.checkin.R.drawable.biz_checkin_ic_machine_enable;
        public static final int biz_checkin_icon_share_type_img_gray = com.solvilix.biz.checkin.R.drawable.biz_checkin_icon_share_type_img_gray;
        public static final int biz_checkin_icon_share_type_link_gray = com.solvilix.biz.checkin.R.drawable.biz_checkin_icon_share_type_link_gray;
    }

    /**
     * View ids, looked up with findViewById in the layouts listed below; toolbar_white and
     * tv_tab_label are named without the biz_checkin_ prefix.
     */
    public static final class id {
        public static final int biz_checkin_share_detail = com.solvilix.biz.checkin.R.id.biz_checkin_share_detail;
        public static final int biz_checkin_share_iv_link_icon = com.solvilix.biz.checkin.R.id.biz_checkin_share_iv_link_icon;
        public static final int biz_checkin_share_iv_snapshot = com.solvilix.biz.checkin.R.id.biz_checkin_share_iv_snapshot;
        public static final int biz_checkin_share_qzone = com.solvilix.biz.checkin.R.id.biz_checkin_share_qzone;
        public static final int biz_checkin_share_tv_link_summary = com.solvilix.biz.checkin.R.id.biz_checkin_share_tv_link_summary;
        public static final int biz_checkin_share_wechat = com.solvilix.biz.checkin.R.id.biz_checkin_share_wechat;
        public static final int biz_checkin_share_wechat_moments = com.solvilix.biz.checkin.R.id.biz_checkin_share_wechat_moments;
        public static final int biz_checkin_share_weibo = com.solvilix.biz.checkin.R.id.biz_checkin_share_weibo;
        public static final int biz_checkin_tablayout = com.solvilix.biz.checkin.R.id.biz_checkin_tablayout;
        public static final int biz_checkin_viewpager = com.solvilix.biz.checkin.R.id.biz_checkin_viewpager;
        public static final int toolbar_white = com.solvilix.biz.checkin.R.id.toolbar_white;
        public static final int tv_tab_label = com.solvilix.biz.checkin.R.id.tv_tab_label;
    }

    /**
     * Layout ids, passed to inflation or setContentView.
     */
    public static final class layout {
        public static final int biz_checkin_activity_share = com.solvilix.biz.checkin.R.layout.biz_checkin_activity_share;
        public static final int biz_checkin_layout_link = com.solvilix.biz.checkin.R.layout.biz_checkin_layout_link;
        public static final int biz_checkin_layout_snapshot = com.solvilix.biz.checkin.R.layout.biz_checkin_layout_snapshot;
        public static final int biz_checkin_layout_tab_item = com.solvilix.biz.checkin.R.layout.biz_checkin_layout_tab_item;
    }

    /**
     * Attributes of the TimeMachineView style, read through a TypedArray obtained with this array.
     */
    public static final class styleable {
        /**
         * The array holds the attribute ids of the TimeMachineView style, in the order the
         * TypedArray returns them.
         */
        public static final int[] biz_checkin_TimeMachineView = com.solvilix.biz.checkin.R.styleable.biz_checkin_TimeMachineView;
        /**
         * This value is an index into the biz_checkin_TimeMachineView array, not an attribute id;
         * pass it to the TypedArray getters to read biz_checkin_enable.
         */
        public static final int biz_checkin_TimeMachineView_biz_checkin_enable = com.solvilix.biz.checkin.R.styleable.biz_checkin_TimeMachineView_biz_checkin_enable;
    }
}
