/*
 * Copies the resource ids this module uses out of com.solvilix.biz.account.user.R into nested
 * classes named after the resource kinds, so code can name R2.id.toolbar and the like. No field
 * holds logic. Each field's value is whatever the same-named field in that R holds.
 */
package com.solvilix.biz.account.user;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.account.user.R). */
public final class R2 {
    /**
     * Drawable ids, for example for setImageResource or getDrawable. Each is an id and not an
     * image, so nothing is loaded until it is resolved.
     */
    public static final class drawable {
        public static final int biz_account_user_icon_profile_female = com.solvilix.biz.account.user.R.drawable.biz_account_user_icon_profile_female;
        public static final int biz_account_user_icon_profile_male = com.solvilix.biz.account.user.R.drawable.biz_account_user_icon_profile_male;
    }

    /**
     * View and item ids to pass to findViewById or to compare with getId or a MenuItem's
     * getItemId. Every value comes from the account.user R class.
     */
    public static final class id {
        public static final int academy_react = com.solvilix.biz.account.user.R.id.academy_react;
        public static final int biz_actionbar_profile_block = com.solvilix.biz.account.user.R.id.biz_actionbar_profile_block;
        public static final int biz_actionbar_profile_edit = com.solvilix.biz.account.user.R.id.biz_actionbar_profile_edit;
        public static final int biz_actionbar_profile_remove = com.solvilix.biz.account.user.R.id.biz_actionbar_profile_remove;
        /**
         * Copied from the account.user R class. The same name in AppResources.Id is copied from
         * com.solvilix.biz.R instead.
         */
        public static final int indicator_wrapper = com.solvilix.biz.account.user.R.id.indicator_wrapper;
        public static final int iv_profile_my_avatar = com.solvilix.biz.account.user.R.id.iv_profile_my_avatar;
        public static final int iv_profile_my_sex = com.solvilix.biz.account.user.R.id.iv_profile_my_sex;
        public static final int iv_profile_other_avatar = com.solvilix.biz.account.user.R.id.iv_profile_other_avatar;
        public static final int iv_profile_other_sex = com.solvilix.biz.account.user.R.id.iv_profile_other_sex;
        public static final int layout_profile_badge = com.solvilix.biz.account.user.R.id.layout_profile_badge;
        public static final int layout_profile_checkin = com.solvilix.biz.account.user.R.id.layout_profile_checkin;
        public static final int layout_profile_deskmate = com.solvilix.biz.account.user.R.id.layout_profile_deskmate;
        public static final int layout_profile_follower = com.solvilix.biz.account.user.R.id.layout_profile_follower;
        public static final int layout_profile_following = com.solvilix.biz.account.user.R.id.layout_profile_following;
        public static final int layout_profile_group = com.solvilix.biz.account.user.R.id.layout_profile_group;
        public static final int layout_profile_message = com.solvilix.biz.account.user.R.id.layout_profile_message;
        public static final int layout_profile_my_header = com.solvilix.biz.account.user.R.id.layout_profile_my_header;
        public static final int layout_profile_other_header = com.solvilix.biz.account.user.R.id.layout_profile_other_header;
        public static final int layout_profile_post = com.solvilix.biz.account.user.R.id.layout_profile_post;
        public static final int layout_profile_stat = com.solvilix.biz.account.user.R.id.layout_profile_stat;
        public static final int toolbar = com.solvilix.biz.account.user.R.id.toolbar;
        public static final int tv_profile_area = com.solvilix.biz.account.user.R.id.tv_profile_area;
        public static final int tv_profile_attention = com.solvilix.biz.account.user.R.id.tv_profile_attention;
        public static final int tv_profile_birthday = com.solvilix.biz.account.user.R.id.tv_profile_birthday;
        public static final int tv_profile_checkin = com.solvilix.biz.account.user.R.id.tv_profile_checkin;
        public static final int tv_profile_follower = com.solvilix.biz.account.user.R.id.tv_profile_follower;
        public static final int tv_profile_following = com.solvilix.biz.account.user.R.id.tv_profile_following;
        public static final int tv_profile_group = com.solvilix.biz.account.user.R.id.tv_profile_group;
        public static final int tv_profile_info = com.solvilix.biz.account.user.R.id.tv_profile_info;
        public static final int tv_profile_my_name = com.solvilix.biz.account.user.R.id.tv_profile_my_name;
        public static final int tv_profile_other_name = com.solvilix.biz.account.user.R.id.tv_profile_other_name;
        public static final int tv_profile_post = com.solvilix.biz.account.user.R.id.tv_profile_post;
        public static final int tv_profile_school = com.solvilix.biz.account.user.R.id.tv_profile_school;
        public static final int tv_profile_sex = com.solvilix.biz.account.user.R.id.tv_profile_sex;
        public static final int view_profile_group_placeholder = com.solvilix.biz.account.user.R.id.view_profile_group_placeholder;
        public static final int web_view = com.solvilix.biz.account.user.R.id.web_view;
    }

    /**
     * Layout ids for setContentView or a LayoutInflater, which expect a layout resource and not a
     * view id.
     */
    public static final class layout {
        public static final int biz_activity_solvilix_intro = com.solvilix.biz.account.user.R.layout.biz_activity_solvilix_intro;
        public static final int biz_app_sdk_layout_academy = com.solvilix.biz.account.user.R.layout.biz_app_sdk_layout_academy;
    }

    /**
     * Menu resource ids. Pass them to MenuInflater.inflate, which needs a menu resource rather
     * than a layout.
     */
    public static final class menu {
        public static final int biz_account_user_actionbar_profile_mine = com.solvilix.biz.account.user.R.menu.biz_account_user_actionbar_profile_mine;
        public static final int biz_account_user_actionbar_profile_other = com.solvilix.biz.account.user.R.menu.biz_account_user_actionbar_profile_other;
        public static final int biz_account_user_actionbar_profile_other_fans = com.solvilix.biz.account.user.R.menu.biz_account_user_actionbar_profile_other_fans;
    }

    /**
     * String resource ids, to resolve with getString. Because each is an int, passing one to
     * TextView.setText(int) looks the text up, whereas concatenating it would insert the number
     * instead of the text.
     */
    public static final class string {
        public static final int biz_account_user_text_add_blacklist = com.solvilix.biz.account.user.R.string.biz_account_user_text_add_blacklist;
        public static final int biz_account_user_text_female = com.solvilix.biz.account.user.R.string.biz_account_user_text_female;
        public static final int biz_account_user_text_male = com.solvilix.biz.account.user.R.string.biz_account_user_text_male;
        public static final int biz_account_user_text_profile_add_to_black_list_content = com.solvilix.biz.account.user.R.string.biz_account_user_text_profile_add_to_black_list_content;
        public static final int biz_account_user_text_profile_add_to_black_list_ok = com.solvilix.biz.account.user.R.string.biz_account_user_text_profile_add_to_black_list_ok;
        public static final int biz_account_user_text_remove_blacklist = com.solvilix.biz.account.user.R.string.biz_account_user_text_remove_blacklist;
        public static final int biz_account_user_text_remove_follower = com.solvilix.biz.account.user.R.string.biz_account_user_text_remove_follower;
        /**
         * Even the common_ strings are read from this module's R, like every field in R2.
         */
        public static final int common_text_cancel = com.solvilix.biz.account.user.R.string.common_text_cancel;
        public static final int common_text_ok = com.solvilix.biz.account.user.R.string.common_text_ok;
    }
}
