/*
 * Mirrors ids from com.solvilix.bay.biz.studyroom.R under the same nested class names (color,
 * dimen, drawable, id, layout, menu, string), so callers can refer to them through this class.
 * Each field is a static copy of the matching R field, read when this class initialises. A
 * resource added here needs its R entry first, or this file does not compile.
 */
package com.solvilix.bay.biz.studyroom;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.bay.biz.studyroom.R). */
public final class StudyRoomResources {
    /**
     * Colour ids only; the colour values themselves live in the resource files.
     */
    public static final class color {
        public static final int biz_studyroom_color_298_green = com.solvilix.bay.biz.studyroom.R.color.biz_studyroom_color_298_green;
        public static final int biz_studyroom_color_aaaaaa_gray = com.solvilix.bay.biz.studyroom.R.color.biz_studyroom_color_aaaaaa_gray;
    }

    /**
     * Three margin ids. Their sizes come from the resource files and are resolved for the screen's
     * density when read through Resources.
     */
    public static final class dimen {
        public static final int margin10 = com.solvilix.bay.biz.studyroom.R.dimen.margin10;
        public static final int margin3 = com.solvilix.bay.biz.studyroom.R.dimen.margin3;
        public static final int margin5 = com.solvilix.bay.biz.studyroom.R.dimen.margin5;
    }

    /**
     * Two placeholder backgrounds, with the suffixes _d and _w, and icons for adding a label, the
     * like mark in a plain and a green form, and an empty post list.
     */
    public static final class drawable {
        public static final int biz_studyroom_bg_studyroom_image_placeholder_d = com.solvilix.bay.biz.studyroom.R.drawable.biz_studyroom_bg_studyroom_image_placeholder_d;
        public static final int biz_studyroom_bg_studyroom_image_placeholder_w = com.solvilix.bay.biz.studyroom.R.drawable.biz_studyroom_bg_studyroom_image_placeholder_w;
        public static final int biz_studyroom_icon_studyroom_add_label = com.solvilix.bay.biz.studyroom.R.drawable.biz_studyroom_icon_studyroom_add_label;
        public static final int biz_studyroom_icon_studyroom_like = com.solvilix.bay.biz.studyroom.R.drawable.biz_studyroom_icon_studyroom_like;
        public static final int biz_studyroom_icon_studyroom_like_green = com.solvilix.bay.biz.studyroom.R.drawable.biz_studyroom_icon_studyroom_like_green;
        public static final int biz_studyroom_icon_studyroom_no_post = com.solvilix.bay.biz.studyroom.R.drawable.biz_studyroom_icon_studyroom_no_post;
    }

    /**
     * View ids used by the layouts below. The same id name can occur in several layouts, so a
     * lookup finds the view inside whichever layout it searches.
     */
    public static final class id {
        public static final int container = com.solvilix.bay.biz.studyroom.R.id.container;
        public static final int iv_studyroom_comment_useravatar = com.solvilix.bay.biz.studyroom.R.id.iv_studyroom_comment_useravatar;
        public static final int iv_studyroom_post_list_avatar = com.solvilix.bay.biz.studyroom.R.id.iv_studyroom_post_list_avatar;
        public static final int iv_studyroom_post_list_like = com.solvilix.bay.biz.studyroom.R.id.iv_studyroom_post_list_like;
        public static final int layout_studyroom_list_tag_delete = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_list_tag_delete;
        public static final int layout_studyroom_list_tag_placeholder = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_list_tag_placeholder;
        public static final int layout_studyroom_post_list_comment = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_comment;
        public static final int layout_studyroom_post_list_content_image = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_content_image;
        /**
         * Four numbered slots, 0 to 3, for a post row's content images, next to the single-image
         * text view further down.
         */
        public static final int layout_studyroom_post_list_content_image_0 = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_content_image_0;
        public static final int layout_studyroom_post_list_content_image_1 = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_content_image_1;
        public static final int layout_studyroom_post_list_content_image_2 = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_content_image_2;
        public static final int layout_studyroom_post_list_content_image_3 = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_content_image_3;
        public static final int layout_studyroom_post_list_like = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_like;
        public static final int layout_studyroom_post_list_more = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_more;
        public static final int layout_studyroom_post_list_no_see = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_no_see;
        /**
         * Horizontal and vertical variants exist both for the original post block and for the repo
         * block.
         */
        public static final int layout_studyroom_post_list_original_post_horizontal = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_original_post_horizontal;
        public static final int layout_studyroom_post_list_original_post_vertical = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_original_post_vertical;
        public static final int layout_studyroom_post_list_repo_horizontal = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_repo_horizontal;
        public static final int layout_studyroom_post_list_repo_vertical = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_repo_vertical;
        public static final int layout_studyroom_post_list_repost = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_repost;
        public static final int layout_studyroom_post_list_repost_container = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_repost_container;
        public static final int layout_studyroom_post_list_structure = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_structure;
        public static final int layout_studyroom_post_list_tags = com.solvilix.bay.biz.studyroom.R.id.layout_studyroom_post_list_tags;
        public static final int list = com.solvilix.bay.biz.studyroom.R.id.list;
        public static final int list_background = com.solvilix.bay.biz.studyroom.R.id.list_background;
        public static final int list_background_content = com.solvilix.bay.biz.studyroom.R.id.list_background_content;
        public static final int list_background_image = com.solvilix.bay.biz.studyroom.R.id.list_background_image;
        public static final int list_background_title = com.solvilix.bay.biz.studyroom.R.id.list_background_title;
        /**
         * Generic names such as container, list, send and toolbar_white are shared resource names,
         * not limited to one screen.
         */
        public static final int send = com.solvilix.bay.biz.studyroom.R.id.send;
        public static final int studyroom_post_list_no_see_line = com.solvilix.bay.biz.studyroom.R.id.studyroom_post_list_no_see_line;
        public static final int studyroom_post_structure_content = com.solvilix.bay.biz.studyroom.R.id.studyroom_post_structure_content;
        public static final int studyroom_post_structure_image = com.solvilix.bay.biz.studyroom.R.id.studyroom_post_structure_image;
        public static final int studyroom_post_structure_title = com.solvilix.bay.biz.studyroom.R.id.studyroom_post_structure_title;
        public static final int toolbar_white = com.solvilix.bay.biz.studyroom.R.id.toolbar_white;
        public static final int tv_studyroom_comment_content = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_comment_content;
        public static final int tv_studyroom_comment_userinfo = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_comment_userinfo;
        public static final int tv_studyroom_comment_username = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_comment_username;
        public static final int tv_studyroom_list_tag_name = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_list_tag_name;
        public static final int tv_studyroom_post_list_comment = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_comment;
        public static final int tv_studyroom_post_list_content_image_single = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_content_image_single;
        public static final int tv_studyroom_post_list_content_text = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_content_text;
        public static final int tv_studyroom_post_list_content_title = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_content_title;
        public static final int tv_studyroom_post_list_info = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_info;
        public static final int tv_studyroom_post_list_like = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_like;
        public static final int tv_studyroom_post_list_nickname = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_nickname;
        public static final int tv_studyroom_post_list_repo_content = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_repo_content;
        public static final int tv_studyroom_post_list_repo_name = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_repo_name;
        public static final int tv_studyroom_post_list_repost = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_post_list_repost;
        public static final int tv_studyroom_tag_search_item_name = com.solvilix.bay.biz.studyroom.R.id.tv_studyroom_tag_search_item_name;
        public static final int view_studyroom_post_list_line = com.solvilix.bay.biz.studyroom.R.id.view_studyroom_post_list_line;
    }

    /**
     * Layout ids for two activities, several item rows and several list and comment sections.
     */
    public static final class layout {
        public static final int biz_studyroom_activity_studyroom_tag_create = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_activity_studyroom_tag_create;
        public static final int biz_studyroom_activity_studyroom_userpost = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_activity_studyroom_userpost;
        public static final int biz_studyroom_item_studyroom_comment = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_item_studyroom_comment;
        public static final int biz_studyroom_item_studyroom_list = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_item_studyroom_list;
        public static final int biz_studyroom_item_studyroom_list_tag = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_item_studyroom_list_tag;
        public static final int biz_studyroom_item_studyroom_tag_search = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_item_studyroom_tag_search;
        public static final int biz_studyroom_layout_studyroom_comment_list = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_layout_studyroom_comment_list;
        public static final int biz_studyroom_layout_studyroom_empty_comment = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_layout_studyroom_empty_comment;
        public static final int biz_studyroom_layout_studyroom_list = com.solvilix.bay.biz.studyroom.R.layout.biz_studyroom_layout_studyroom_list;
    }

    /**
     * The only menu here, for the tag-creation action bar.
     */
    public static final class menu {
        public static final int biz_studyroom_actionbar_studyroom_tag_create = com.solvilix.bay.biz.studyroom.R.menu.biz_studyroom_actionbar_studyroom_tag_create;
    }

    /**
     * The only string here, the text for a user's empty post list.
     */
    public static final class string {
        public static final int biz_studyroom_text_profile_user_post_no_content = com.solvilix.bay.biz.studyroom.R.string.biz_studyroom_text_profile_user_post_no_content;
    }
}
