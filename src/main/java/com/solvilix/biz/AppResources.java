/*
 * Collects this module's resource ids into nested holder classes by resource kind, so callers
 * write AppResources.Id.title and the like instead of naming R. Each field copies the same-named
 * field of com.solvilix.biz.R and adds no logic or state. Numbered twins such as Color2 and
 * Layout2 hold more entries of the same kind as their unnumbered partner.
 */
package com.solvilix.biz;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.R). */
public final class AppResources {
    /**
     * Fields here are colour resource ids, not ARGB values. Resolve them through a Context's
     * Resources before drawing with them, or an id would be used as a colour.
     */
    public static final class Color {
        public static final int color_base_img_bg1 = com.solvilix.biz.R.color.color_base_img_bg1;
    }

    /**
     * Same rule as Color: every field is an id to resolve, and each keeps exactly the name R gives
     * it, so a field can be found in R under the same name.
     */
    public static final class Color2 {
        public static final int biz_group_color_298_green_186_green = com.solvilix.biz.R.color.biz_group_color_298_green_186_green;
        public static final int biz_group_color_999_gray = com.solvilix.biz.R.color.biz_group_color_999_gray;
        public static final int biz_group_color_e55_red_te55_red = com.solvilix.biz.R.color.biz_group_color_e55_red_te55_red;
        public static final int biz_group_color_fff_white_tfff_white = com.solvilix.biz.R.color.biz_group_color_fff_white_tfff_white;
        public static final int color_base_bg2 = com.solvilix.biz.R.color.color_base_bg2;
        public static final int color_base_text1 = com.solvilix.biz.R.color.color_base_text1;
        public static final int color_base_text2 = com.solvilix.biz.R.color.color_base_text2;
        public static final int color_base_text3 = com.solvilix.biz.R.color.color_base_text3;
    }

    /**
     * Dimension ids. The id itself is not a size, so use getDimension or getDimensionPixelSize on
     * Resources to turn one into pixels for the current screen density.
     */
    public static final class Dimen {
        public static final int height20 = com.solvilix.biz.R.dimen.height20;
        public static final int padding1 = com.solvilix.biz.R.dimen.padding1;
        public static final int padding3 = com.solvilix.biz.R.dimen.padding3;
        public static final int textsize12 = com.solvilix.biz.R.dimen.textsize12;
        public static final int textsize13 = com.solvilix.biz.R.dimen.textsize13;
        public static final int textsize14 = com.solvilix.biz.R.dimen.textsize14;
        public static final int textsize19 = com.solvilix.biz.R.dimen.textsize19;
        public static final int textsize22 = com.solvilix.biz.R.dimen.textsize22;
        public static final int width1 = com.solvilix.biz.R.dimen.width1;
        public static final int width5 = com.solvilix.biz.R.dimen.width5;
    }

    /**
     * View ids to pass to findViewById or to compare with View.getId. Each equals the same-named
     * id in R, so a lookup through either constant finds the same view.
     */
    public static final class Id {
        public static final int badge_points = com.solvilix.biz.R.id.badge_points;
        public static final int badge_title = com.solvilix.biz.R.id.badge_title;
        public static final int button = com.solvilix.biz.R.id.button;
        public static final int cipher = com.solvilix.biz.R.id.cipher;
        public static final int cipher_right_container = com.solvilix.biz.R.id.cipher_right_container;
        public static final int content_container = com.solvilix.biz.R.id.content_container;
        public static final int content_layout = com.solvilix.biz.R.id.content_layout;
        public static final int content_text = com.solvilix.biz.R.id.content_text;
        public static final int continue_button = com.solvilix.biz.R.id.continue_button;
        public static final int create_button = com.solvilix.biz.R.id.create_button;
        public static final int description = com.solvilix.biz.R.id.description;
        public static final int fold_button = com.solvilix.biz.R.id.fold_button;
        public static final int forum_home_forum_item_icon = com.solvilix.biz.R.id.forum_home_forum_item_icon;
        public static final int forum_home_forum_type_container = com.solvilix.biz.R.id.forum_home_forum_type_container;
        public static final int forum_home_fourm_item_title = com.solvilix.biz.R.id.forum_home_fourm_item_title;
        public static final int forum_home_hot_thread_list = com.solvilix.biz.R.id.forum_home_hot_thread_list;
        public static final int fragment_container = com.solvilix.biz.R.id.fragment_container;
        public static final int gallery = com.solvilix.biz.R.id.gallery;
        public static final int group_badge = com.solvilix.biz.R.id.group_badge;
        public static final int group_badge_info = com.solvilix.biz.R.id.group_badge_info;
        public static final int group_create_time = com.solvilix.biz.R.id.group_create_time;
        public static final int group_description = com.solvilix.biz.R.id.group_description;
        public static final int group_deskmate_layout = com.solvilix.biz.R.id.group_deskmate_layout;
        public static final int group_hot_post = com.solvilix.biz.R.id.group_hot_post;
        public static final int group_icon = com.solvilix.biz.R.id.group_icon;
        public static final int group_invite_layout = com.solvilix.biz.R.id.group_invite_layout;
        public static final int group_leader = com.solvilix.biz.R.id.group_leader;
        public static final int group_logo = com.solvilix.biz.R.id.group_logo;
        public static final int group_manage_layout = com.solvilix.biz.R.id.group_manage_layout;
        public static final int group_member_layout = com.solvilix.biz.R.id.group_member_layout;
        public static final int group_name = com.solvilix.biz.R.id.group_name;
        public static final int group_notification_layout = com.solvilix.biz.R.id.group_notification_layout;
        public static final int group_rank = com.solvilix.biz.R.id.group_rank;
        public static final int group_recent_post = com.solvilix.biz.R.id.group_recent_post;
        public static final int group_slogan = com.solvilix.biz.R.id.group_slogan;
        public static final int hint = com.solvilix.biz.R.id.hint;
        public static final int indicator = com.solvilix.biz.R.id.indicator;
        public static final int indicator_wrapper = com.solvilix.biz.R.id.indicator_wrapper;
        public static final int list = com.solvilix.biz.R.id.list;
        public static final int no_record_container = com.solvilix.biz.R.id.no_record_container;
        public static final int notice = com.solvilix.biz.R.id.notice;
        public static final int quit_button = com.solvilix.biz.R.id.quit_button;
        public static final int tags_container = com.solvilix.biz.R.id.tags_container;
        public static final int title = com.solvilix.biz.R.id.title;
    }

    /**
     * Layout ids for setContentView or a LayoutInflater.
     */
    public static final class Layout {
        public static final int biz_group_fragment_create_group = com.solvilix.biz.R.layout.biz_group_fragment_create_group;
        public static final int biz_group_fragment_group_cipher = com.solvilix.biz.R.layout.biz_group_fragment_group_cipher;
        public static final int biz_group_fragment_group_list = com.solvilix.biz.R.layout.biz_group_fragment_group_list;
        public static final int biz_group_fragment_group_topic = com.solvilix.biz.R.layout.biz_group_fragment_group_topic;
        /**
         * This name also appears in Layout2, and both copy the same R field, so the two constants
         * are equal.
         */
        public static final int biz_group_item_load_more = com.solvilix.biz.R.layout.biz_group_item_load_more;
    }

    /**
     * More layout ids, kept apart from Layout. The field it shares with Layout holds the same
     * value.
     */
    public static final class Layout2 {
        public static final int biz_group_fragment_group_information = com.solvilix.biz.R.layout.biz_group_fragment_group_information;
        public static final int biz_group_fragment_group_introduce = com.solvilix.biz.R.layout.biz_group_fragment_group_introduce;
        public static final int biz_group_item_group_recommend = com.solvilix.biz.R.layout.biz_group_item_group_recommend;
        public static final int biz_group_item_load_more = com.solvilix.biz.R.layout.biz_group_item_load_more;
        public static final int biz_group_layout_forum_home_forum_item = com.solvilix.biz.R.layout.biz_group_layout_forum_home_forum_item;
        public static final int biz_group_layout_forum_home_header = com.solvilix.biz.R.layout.biz_group_layout_forum_home_header;
        public static final int biz_group_layout_group_dialog = com.solvilix.biz.R.layout.biz_group_layout_group_dialog;
        public static final int biz_group_layout_group_quit_group = com.solvilix.biz.R.layout.biz_group_layout_group_quit_group;
    }

    /**
     * Ids for reading the DrawableTextView and GalleryLayout attributes from XML with
     * obtainStyledAttributes.
     */
    public static final class Styleable {
        /**
         * The field refers to the same array object as R, not to a copy. Writing to one of its
         * elements would therefore change what every other user of R sees.
         */
        public static final int[] DrawableTextView = com.solvilix.biz.R.styleable.DrawableTextView;
        /**
         * An index into the DrawableTextView array, used on the TypedArray that
         * obtainStyledAttributes returns, as in
         * getDimensionPixelSize(DrawableTextView_compoundDrawableHeight, fallback). The width
         * attribute below is read the same way.
         */
        public static final int DrawableTextView_compoundDrawableHeight = com.solvilix.biz.R.styleable.DrawableTextView_compoundDrawableHeight;
        public static final int DrawableTextView_compoundDrawableWidth = com.solvilix.biz.R.styleable.DrawableTextView_compoundDrawableWidth;
        /**
         * Attribute array for GalleryLayout. GalleryLayout_item_padding indexes into it in the
         * same way the DrawableTextView indexes do.
         */
        public static final int[] GalleryLayout = com.solvilix.biz.R.styleable.GalleryLayout;
        public static final int GalleryLayout_item_padding = com.solvilix.biz.R.styleable.GalleryLayout_item_padding;
    }
}
