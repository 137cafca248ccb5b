/*
 * Gives the app's resource table com.solvilix.R a second name, so code can write R2.id.title where
 * it would write R.id.title. Each field takes its value from the R field of the same kind and the
 * same name, and no field is computed from another field here. The nested classes are grouped by
 * resource kind and named in R's lowercase style. The class holds nothing except these ints and
 * int arrays. If a resource is renamed or removed in R, this class stops compiling until the
 * matching line is changed or deleted.
 */
package com.solvilix;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.R). */
public final class R2 {
    /**
     * These are color resource ids, not ARGB values. The actual color comes from a Resources or
     * Context color lookup done with the id. Passing one of these ints straight to a method that
     * expects a color, such as TextView.setTextColor(int), would paint with the bits of the id and
     * not with the color from the resource table. color_298_green_186_green, color_base_text3 and
     * color_bbb_gray are also declared in ResourceIds. All of those copies read the same R.color
     * entry, so they compare equal.
     */
    public static final class color {
        /**
         * The fields are listed in alphabetical order, and that order has no meaning. Each
         * initializer reads a different R field and none of them reads another field of R2, so a
         * new entry can go anywhere in the class. The same holds for every nested class below.
         */
        public static final int color_298_green = com.solvilix.R.color.color_298_green;
        /**
         * color_298_green, color_298_green_186_green and color_298_green_222_gray are three
         * separate R entries. Each field reads only its own entry, so nothing here makes the three
         * resolve to related colors. Changing one of them in the resource table leaves the other
         * two as they are.
         */
        public static final int color_298_green_186_green = com.solvilix.R.color.color_298_green_186_green;
        public static final int color_298_green_222_gray = com.solvilix.R.color.color_298_green_222_gray;
        public static final int color_333_gray = com.solvilix.R.color.color_333_gray;
        public static final int color_666_gray = com.solvilix.R.color.color_666_gray;
        public static final int color_base_text3 = com.solvilix.R.color.color_base_text3;
        public static final int color_bbb_gray = com.solvilix.R.color.color_bbb_gray;
    }

    /**
     * These are dimension resource ids. The size itself lives in the resource table and is scaled
     * for the device when it is looked up. getDimension returns a float. getDimensionPixelOffset
     * truncates to whole pixels, and getDimensionPixelSize rounds. For example, a value that
     * scales to 4.6 pixels gives 4 from the first and 5 from the second. So changing which getter
     * reads one of these ids can shift a layout by a pixel.
     */
    public static final class dimen {
        /**
         * The digits in names such as height10 and margin5 belong only to the resource names.
         * Nothing in this class ties those digits to the size the table returns, so the names
         * alone are not a reliable guide to the sizes.
         */
        public static final int height10 = com.solvilix.R.dimen.height10;
        public static final int height12 = com.solvilix.R.dimen.height12;
        public static final int height14 = com.solvilix.R.dimen.height14;
        public static final int height15 = com.solvilix.R.dimen.height15;
        public static final int height27 = com.solvilix.R.dimen.height27;
        public static final int height32 = com.solvilix.R.dimen.height32;
        public static final int height37 = com.solvilix.R.dimen.height37;
        public static final int height5 = com.solvilix.R.dimen.height5;
        public static final int height52 = com.solvilix.R.dimen.height52;
        public static final int margin10 = com.solvilix.R.dimen.margin10;
        public static final int margin5 = com.solvilix.R.dimen.margin5;
    }

    /**
     * These are drawable resource ids, passed to calls such as ImageView.setImageResource or a
     * getDrawable lookup. Pairs such as biz_icon_expand_arrow_down and biz_icon_expand_arrow_up,
     * or biz_icon_studyroom_like and biz_icon_studyroom_like_green, are separate ids. Code that
     * switches between the two images swaps one id for the other; nothing in this class links
     * them.
     */
    public static final class drawable {
        public static final int biz_bg_plan_notification_failed = com.solvilix.R.drawable.biz_bg_plan_notification_failed;
        public static final int biz_bg_plan_notification_success = com.solvilix.R.drawable.biz_bg_plan_notification_success;
        public static final int biz_bg_studyroom_image_placeholder_w = com.solvilix.R.drawable.biz_bg_studyroom_image_placeholder_w;
        /**
         * biz_icon_calendar_1 to biz_icon_calendar_4 are four independent fields. No array here
         * indexes them, so code that picks one of them by number has to map that number to a field
         * itself. Adding a fifth entry to that mapping needs a new line here as well as the
         * drawable in the table.
         */
        public static final int biz_icon_calendar_1 = com.solvilix.R.drawable.biz_icon_calendar_1;
        public static final int biz_icon_calendar_2 = com.solvilix.R.drawable.biz_icon_calendar_2;
        public static final int biz_icon_calendar_3 = com.solvilix.R.drawable.biz_icon_calendar_3;
        public static final int biz_icon_calendar_4 = com.solvilix.R.drawable.biz_icon_calendar_4;
        public static final int biz_icon_expand_arrow_down = com.solvilix.R.drawable.biz_icon_expand_arrow_down;
        public static final int biz_icon_expand_arrow_up = com.solvilix.R.drawable.biz_icon_expand_arrow_up;
        public static final int biz_icon_plan_sorry = com.solvilix.R.drawable.biz_icon_plan_sorry;
        public static final int biz_icon_plan_status_complete = com.solvilix.R.drawable.biz_icon_plan_status_complete;
        public static final int biz_icon_plan_status_uncomplete = com.solvilix.R.drawable.biz_icon_plan_status_uncomplete;
        public static final int biz_icon_plan_trophy = com.solvilix.R.drawable.biz_icon_plan_trophy;
        public static final int biz_icon_studyroom_add_label = com.solvilix.R.drawable.biz_icon_studyroom_add_label;
        public static final int biz_icon_studyroom_add_white = com.solvilix.R.drawable.biz_icon_studyroom_add_white;
        public static final int biz_icon_studyroom_default_edit = com.solvilix.R.drawable.biz_icon_studyroom_default_edit;
        public static final int biz_icon_studyroom_like = com.solvilix.R.drawable.biz_icon_studyroom_like;
        public static final int biz_icon_studyroom_like_green = com.solvilix.R.drawable.biz_icon_studyroom_like_green;
        public static final int biz_icon_studyroom_no_favor = com.solvilix.R.drawable.biz_icon_studyroom_no_favor;
        public static final int biz_icon_studyroom_no_post = com.solvilix.R.drawable.biz_icon_studyroom_no_post;
        public static final int biz_img_studyroom_female = com.solvilix.R.drawable.biz_img_studyroom_female;
        public static final int biz_img_studyroom_female_choice = com.solvilix.R.drawable.biz_img_studyroom_female_choice;
    }

    /**
     * These are view ids. They are used with findViewById, compared with View.getId, or matched
     * against MenuItem.getItemId. Several names also appear in ResourceIds: content, share, title
     * and indicator_wrapper. Each of those copies reads the same R.id entry, so the ints are
     * equal, and a lookup through either class finds the same view.
     */
    public static final class id {
        /**
         * An id is unique per name in the resource table but can occur in more than one layout.
         * findViewById returns the first matching view in the subtree it searches. So a tree that
         * joins two layouts sharing a name such as container or content can hand back the view
         * from the other layout.
         */
        public static final int add_insurance = com.solvilix.R.id.add_insurance;
        public static final int biz_actionbar_studyroom_cancel_reply = com.solvilix.R.id.biz_actionbar_studyroom_cancel_reply;
        public static final int btn_plan_action = com.solvilix.R.id.btn_plan_action;
        public static final int btn_studyroom_home_post = com.solvilix.R.id.btn_studyroom_home_post;
        public static final int btn_studyroom_post = com.solvilix.R.id.btn_studyroom_post;
        public static final int category = com.solvilix.R.id.category;
        public static final int comment = com.solvilix.R.id.comment;
        public static final int comment_container = com.solvilix.R.id.comment_container;
        public static final int container = com.solvilix.R.id.container;
        public static final int container_empty = com.solvilix.R.id.container_empty;
        public static final int container_image = com.solvilix.R.id.container_image;
        public static final int container_left = com.solvilix.R.id.container_left;
        public static final int container_normal_plan = com.solvilix.R.id.container_normal_plan;
        public static final int container_records_bar = com.solvilix.R.id.container_records_bar;
        public static final int container_right = com.solvilix.R.id.container_right;
        public static final int container_sentence_plan = com.solvilix.R.id.container_sentence_plan;
        public static final int content = com.solvilix.R.id.content;
        public static final int discovery = com.solvilix.R.id.discovery;
        public static final int expired_date = com.solvilix.R.id.expired_date;
        public static final int feedback = com.solvilix.R.id.feedback;
        public static final int flex_version = com.solvilix.R.id.flex_version;
        public static final int footer = com.solvilix.R.id.footer;
        public static final int footprint_list = com.solvilix.R.id.footprint_list;
        public static final int help_category = com.solvilix.R.id.help_category;
        public static final int html = com.solvilix.R.id.html;
        public static final int id_indicator = com.solvilix.R.id.id_indicator;
        public static final int id_prompt = com.solvilix.R.id.id_prompt;
        public static final int image_share_sina = com.solvilix.R.id.image_share_sina;
        public static final int image_share_wechat = com.solvilix.R.id.image_share_wechat;
        public static final int image_share_wechat_container = com.solvilix.R.id.image_share_wechat_container;
        public static final int img_left = com.solvilix.R.id.img_left;
        public static final int img_promotion = com.solvilix.R.id.img_promotion;
        public static final int img_right = com.solvilix.R.id.img_right;
        /**
         * indicator_wrapper here reads the same R.id entry as ResourceIds.Id.indicator_wrapper and
         * ResourceIds.id.indicator_wrapper. A view tagged with any one of the three is found by
         * the other two.
         */
        public static final int indicator_wrapper = com.solvilix.R.id.indicator_wrapper;
        public static final int input_box_container = com.solvilix.R.id.input_box_container;
        public static final int input_box_content = com.solvilix.R.id.input_box_content;
        public static final int input_box_send = com.solvilix.R.id.input_box_send;
        public static final int insurance_calendar_month = com.solvilix.R.id.insurance_calendar_month;
        public static final int insurance_calendar_year = com.solvilix.R.id.insurance_calendar_year;
        public static final int insurance_category_list = com.solvilix.R.id.insurance_category_list;
        public static final int insurance_date_container = com.solvilix.R.id.insurance_date_container;
        public static final int insurance_date_name = com.solvilix.R.id.insurance_date_name;
        public static final int insurance_date_price = com.solvilix.R.id.insurance_date_price;
        public static final int insurance_date_repayment = com.solvilix.R.id.insurance_date_repayment;
        public static final int insurance_date_time = com.solvilix.R.id.insurance_date_time;
        public static final int insurance_indicator_wrapper = com.solvilix.R.id.insurance_indicator_wrapper;
        public static final int insurance_list = com.solvilix.R.id.insurance_list;
        public static final int insurance_plan_gave_up_btn = com.solvilix.R.id.insurance_plan_gave_up_btn;
        public static final int insurance_plan_gave_up_input = com.solvilix.R.id.insurance_plan_gave_up_input;
        public static final int insured_date_calendar_container = com.solvilix.R.id.insured_date_calendar_container;
        public static final int insured_date_failure_container = com.solvilix.R.id.insured_date_failure_container;
        public static final int insured_date_failure_text = com.solvilix.R.id.insured_date_failure_text;
        public static final int insured_date_list_container = com.solvilix.R.id.insured_date_list_container;
        public static final int insured_date_list_scroll = com.solvilix.R.id.insured_date_list_scroll;
        public static final int iv_studyroom_add_label = com.solvilix.R.id.iv_studyroom_add_label;
        public static final int iv_studyroom_add_pic = com.solvilix.R.id.iv_studyroom_add_pic;
        public static final int iv_studyroom_bottom_like = com.solvilix.R.id.iv_studyroom_bottom_like;
        public static final int iv_studyroom_home_advertise = com.solvilix.R.id.iv_studyroom_home_advertise;
        public static final int iv_studyroom_post_read_useravatar = com.solvilix.R.id.iv_studyroom_post_read_useravatar;
        public static final int iv_studyroom_post_write_original_post = com.solvilix.R.id.iv_studyroom_post_write_original_post;
        public static final int iv_studyroom_tag_detail_img = com.solvilix.R.id.iv_studyroom_tag_detail_img;
        public static final int joined_date = com.solvilix.R.id.joined_date;
        public static final int layout_studyroom_home_new_mssage = com.solvilix.R.id.layout_studyroom_home_new_mssage;
        public static final int layout_studyroom_message_container = com.solvilix.R.id.layout_studyroom_message_container;
        public static final int layout_studyroom_message_editor = com.solvilix.R.id.layout_studyroom_message_editor;
        public static final int layout_studyroom_message_root = com.solvilix.R.id.layout_studyroom_message_root;
        public static final int layout_studyroom_post_read_tags = com.solvilix.R.id.layout_studyroom_post_read_tags;
        public static final int layout_studyroom_post_write_original_post = com.solvilix.R.id.layout_studyroom_post_write_original_post;
        public static final int layout_studyroom_post_write_tags = com.solvilix.R.id.layout_studyroom_post_write_tags;
        /**
         * Short generic names such as list, more, send, title and update carry no hint of which
         * layout declares them. Before renaming one in XML, search for every class that reads it,
         * including ResourceIds for title.
         */
        public static final int list = com.solvilix.R.id.list;
        public static final int ly_studyroom_post_content = com.solvilix.R.id.ly_studyroom_post_content;
        public static final int more = com.solvilix.R.id.more;
        public static final int new_feedback = com.solvilix.R.id.new_feedback;
        public static final int photo = com.solvilix.R.id.photo;
        public static final int plan_status = com.solvilix.R.id.plan_status;
        public static final int preview = com.solvilix.R.id.preview;
        public static final int rl_studyroom_post_read_bottom = com.solvilix.R.id.rl_studyroom_post_read_bottom;
        public static final int rl_studyroom_post_read_util = com.solvilix.R.id.rl_studyroom_post_read_util;
        public static final int send = com.solvilix.R.id.send;
        public static final int share = com.solvilix.R.id.share;
        public static final int stats = com.solvilix.R.id.stats;
        public static final int studyroom_post_read_comment = com.solvilix.R.id.studyroom_post_read_comment;
        public static final int studyroom_post_read_like = com.solvilix.R.id.studyroom_post_read_like;
        public static final int studyroom_post_repost = com.solvilix.R.id.studyroom_post_repost;
        public static final int subTitle = com.solvilix.R.id.subTitle;
        public static final int text_left = com.solvilix.R.id.text_left;
        public static final int text_right = com.solvilix.R.id.text_right;
        public static final int textview_invite = com.solvilix.R.id.textview_invite;
        public static final int textview_invite_link = com.solvilix.R.id.textview_invite_link;
        public static final int title = com.solvilix.R.id.title;
        public static final int toolbar_spinner = com.solvilix.R.id.toolbar_spinner;
        public static final int tv_history_year = com.solvilix.R.id.tv_history_year;
        public static final int tv_plan_status_des = com.solvilix.R.id.tv_plan_status_des;
        public static final int tv_plan_status_time = com.solvilix.R.id.tv_plan_status_time;
        public static final int tv_studyroom_bottom_comment_number = com.solvilix.R.id.tv_studyroom_bottom_comment_number;
        public static final int tv_studyroom_bottom_repost_number = com.solvilix.R.id.tv_studyroom_bottom_repost_number;
        public static final int tv_studyroom_bottom_vote_number = com.solvilix.R.id.tv_studyroom_bottom_vote_number;
        public static final int tv_studyroom_comment_number = com.solvilix.R.id.tv_studyroom_comment_number;
        public static final int tv_studyroom_home_new_message = com.solvilix.R.id.tv_studyroom_home_new_message;
        public static final int tv_studyroom_list_item_info = com.solvilix.R.id.tv_studyroom_list_item_info;
        public static final int tv_studyroom_list_item_nickname = com.solvilix.R.id.tv_studyroom_list_item_nickname;
        public static final int tv_studyroom_post_read_title = com.solvilix.R.id.tv_studyroom_post_read_title;
        public static final int tv_studyroom_post_read_update_time = com.solvilix.R.id.tv_studyroom_post_read_update_time;
        public static final int tv_studyroom_post_text_limit = com.solvilix.R.id.tv_studyroom_post_text_limit;
        public static final int tv_studyroom_post_write_original_post = com.solvilix.R.id.tv_studyroom_post_write_original_post;
        public static final int tv_studyroom_tag_detail_go_list = com.solvilix.R.id.tv_studyroom_tag_detail_go_list;
        public static final int tv_studyroom_tag_detail_info = com.solvilix.R.id.tv_studyroom_tag_detail_info;
        public static final int update = com.solvilix.R.id.update;
        public static final int view_studyroom_rich_text_editor = com.solvilix.R.id.view_studyroom_rich_text_editor;
    }

    /**
     * These are layout resource ids. They are inflated with LayoutInflater.inflate or passed to
     * Activity.setContentView, and each inflation builds a new view tree. The view ids in R2.id
     * are not tied to any of these layouts here. Calling findViewById on a tree inflated from a
     * layout that lacks a given id returns null.
     */
    public static final class layout {
        public static final int biz_activity_faq_detail = com.solvilix.R.layout.biz_activity_faq_detail;
        public static final int biz_activity_feedback_new = com.solvilix.R.layout.biz_activity_feedback_new;
        public static final int biz_activity_feedback_reply = com.solvilix.R.layout.biz_activity_feedback_reply;
        public static final int biz_activity_footprint = com.solvilix.R.layout.biz_activity_footprint;
        public static final int biz_activity_footprint_comment = com.solvilix.R.layout.biz_activity_footprint_comment;
        public static final int biz_activity_history_plan = com.solvilix.R.layout.biz_activity_history_plan;
        public static final int biz_activity_insurance_category = com.solvilix.R.layout.biz_activity_insurance_category;
        public static final int biz_activity_insurance_list = com.solvilix.R.layout.biz_activity_insurance_list;
        public static final int biz_activity_insurance_plan_gave_up = com.solvilix.R.layout.biz_activity_insurance_plan_gave_up;
        public static final int biz_activity_insured_date = com.solvilix.R.layout.biz_activity_insured_date;
        public static final int biz_activity_invite_friend = com.solvilix.R.layout.biz_activity_invite_friend;
        public static final int biz_activity_online_store = com.solvilix.R.layout.biz_activity_online_store;
        public static final int biz_activity_plan_notification = com.solvilix.R.layout.biz_activity_plan_notification;
        public static final int biz_activity_profile_edit = com.solvilix.R.layout.biz_activity_profile_edit;
        public static final int biz_activity_solvilix_family = com.solvilix.R.layout.biz_activity_solvilix_family;
        public static final int biz_activity_solvilix_report = com.solvilix.R.layout.biz_activity_solvilix_report;
        public static final int biz_activity_studyroom_guide = com.solvilix.R.layout.biz_activity_studyroom_guide;
        public static final int biz_activity_studyroom_home = com.solvilix.R.layout.biz_activity_studyroom_home;
        public static final int biz_activity_studyroom_message = com.solvilix.R.layout.biz_activity_studyroom_message;
        public static final int biz_activity_studyroom_post_read = com.solvilix.R.layout.biz_activity_studyroom_post_read;
        public static final int biz_activity_studyroom_post_write = com.solvilix.R.layout.biz_activity_studyroom_post_write;
        public static final int biz_activity_studyroom_profile = com.solvilix.R.layout.biz_activity_studyroom_profile;
        public static final int biz_activity_studyroom_profile_userlist = com.solvilix.R.layout.biz_activity_studyroom_profile_userlist;
        /**
         * biz_common_item_load_more, like the other biz_item and biz_layout entries, is a layout
         * id like the activity layouts above it. Whether it becomes a whole screen or one row
         * depends only on the code that inflates it.
         */
        public static final int biz_common_item_load_more = com.solvilix.R.layout.biz_common_item_load_more;
        public static final int biz_flex_debug = com.solvilix.R.layout.biz_flex_debug;
        public static final int biz_fragment_help = com.solvilix.R.layout.biz_fragment_help;
        public static final int biz_image_line = com.solvilix.R.layout.biz_image_line;
        public static final int biz_item_help_category = com.solvilix.R.layout.biz_item_help_category;
        public static final int biz_item_help_subtitle = com.solvilix.R.layout.biz_item_help_subtitle;
        public static final int biz_item_plan_record = com.solvilix.R.layout.biz_item_plan_record;
        public static final int biz_item_read_more = com.solvilix.R.layout.biz_item_read_more;
        public static final int biz_item_shop_item = com.solvilix.R.layout.biz_item_shop_item;
        public static final int biz_item_shop_promotion = com.solvilix.R.layout.biz_item_shop_promotion;
        public static final int biz_layout_insurance_calendar = com.solvilix.R.layout.biz_layout_insurance_calendar;
        public static final int biz_layout_insurance_calendar_year = com.solvilix.R.layout.biz_layout_insurance_calendar_year;
        public static final int biz_layout_insurance_date_item = com.solvilix.R.layout.biz_layout_insurance_date_item;
        public static final int biz_layout_plan_history_item = com.solvilix.R.layout.biz_layout_plan_history_item;
        public static final int biz_layout_post_richeditor = com.solvilix.R.layout.biz_layout_post_richeditor;
        public static final int biz_layout_studyroom_home_header = com.solvilix.R.layout.biz_layout_studyroom_home_header;
        public static final int biz_layout_studyroom_message_list_footview = com.solvilix.R.layout.biz_layout_studyroom_message_list_footview;
        public static final int biz_layout_studyroom_tag_detail_header = com.solvilix.R.layout.biz_layout_studyroom_tag_detail_header;
        public static final int biz_toolbar_studyroom_spinner = com.solvilix.R.layout.biz_toolbar_studyroom_spinner;
    }

    /**
     * These are menu resource ids. MenuInflater.inflate fills a Menu from them, and the items it
     * creates carry R.id values. A click on an item is therefore matched against an id field, not
     * against the menu id listed here.
     */
    public static final class menu {
        public static final int biz_actionbar_footprint_comment = com.solvilix.R.menu.biz_actionbar_footprint_comment;
        public static final int biz_actionbar_help = com.solvilix.R.menu.biz_actionbar_help;
        public static final int biz_actionbar_insurance_list = com.solvilix.R.menu.biz_actionbar_insurance_list;
        public static final int biz_actionbar_new_feedback = com.solvilix.R.menu.biz_actionbar_new_feedback;
        public static final int biz_actionbar_post_write = com.solvilix.R.menu.biz_actionbar_post_write;
        public static final int biz_actionbar_studyroom_home = com.solvilix.R.menu.biz_actionbar_studyroom_home;
        public static final int biz_actionbar_studyroom_more = com.solvilix.R.menu.biz_actionbar_studyroom_more;
        public static final int biz_actionbar_studyroom_post_read_repost = com.solvilix.R.menu.biz_actionbar_studyroom_post_read_repost;
        public static final int biz_actionbar_studyroom_tag_detail = com.solvilix.R.menu.biz_actionbar_studyroom_tag_detail;
    }

    /**
     * These are string resource ids. They are resolved with getString or passed to overloads that
     * take an int resource id, such as TextView.setText(int). Whether a string takes format
     * arguments through getString(int, Object...) depends on its text in the table, not on
     * anything here.
     */
    public static final class string {
        public static final int biz_text_collapse = com.solvilix.R.string.biz_text_collapse;
        public static final int biz_text_content_empty = com.solvilix.R.string.biz_text_content_empty;
        public static final int biz_text_expand = com.solvilix.R.string.biz_text_expand;
        public static final int biz_text_send_success = com.solvilix.R.string.biz_text_send_success;
        public static final int biz_text_sms_me = com.solvilix.R.string.biz_text_sms_me;
        public static final int biz_text_studyroom_comment_bar_title = com.solvilix.R.string.biz_text_studyroom_comment_bar_title;
        public static final int biz_text_studyroom_delete_post_title = com.solvilix.R.string.biz_text_studyroom_delete_post_title;
        public static final int biz_text_studyroom_editor_hint_new_post = com.solvilix.R.string.biz_text_studyroom_editor_hint_new_post;
        public static final int biz_text_studyroom_editor_hint_repost = com.solvilix.R.string.biz_text_studyroom_editor_hint_repost;
        public static final int biz_text_studyroom_home_message_hint = com.solvilix.R.string.biz_text_studyroom_home_message_hint;
        public static final int biz_text_studyroom_home_spinner_favorite = com.solvilix.R.string.biz_text_studyroom_home_spinner_favorite;
        public static final int biz_text_studyroom_home_spinner_message = com.solvilix.R.string.biz_text_studyroom_home_spinner_message;
        public static final int biz_text_studyroom_home_spinner_mine = com.solvilix.R.string.biz_text_studyroom_home_spinner_mine;
        public static final int biz_text_studyroom_home_spinner_post = com.solvilix.R.string.biz_text_studyroom_home_spinner_post;
        public static final int biz_text_studyroom_menu_delete = com.solvilix.R.string.biz_text_studyroom_menu_delete;
        public static final int biz_text_studyroom_menu_edit = com.solvilix.R.string.biz_text_studyroom_menu_edit;
        public static final int biz_text_studyroom_menu_fav = com.solvilix.R.string.biz_text_studyroom_menu_fav;
        public static final int biz_text_studyroom_menu_report = com.solvilix.R.string.biz_text_studyroom_menu_report;
        public static final int biz_text_studyroom_menu_share = com.solvilix.R.string.biz_text_studyroom_menu_share;
        public static final int biz_text_studyroom_no_fav_content = com.solvilix.R.string.biz_text_studyroom_no_fav_content;
        public static final int biz_text_studyroom_no_fav_title = com.solvilix.R.string.biz_text_studyroom_no_fav_title;
        public static final int biz_text_studyroom_no_post_content = com.solvilix.R.string.biz_text_studyroom_no_post_content;
        public static final int biz_text_studyroom_no_post_title = com.solvilix.R.string.biz_text_studyroom_no_post_title;
        public static final int biz_text_studyroom_post_hint_delete = com.solvilix.R.string.biz_text_studyroom_post_hint_delete;
        public static final int biz_text_studyroom_post_hint_favorite = com.solvilix.R.string.biz_text_studyroom_post_hint_favorite;
        public static final int biz_text_studyroom_post_read_add_comment = com.solvilix.R.string.biz_text_studyroom_post_read_add_comment;
        public static final int biz_text_studyroom_post_read_last_updated = com.solvilix.R.string.biz_text_studyroom_post_read_last_updated;
        public static final int biz_text_studyroom_post_write_success = com.solvilix.R.string.biz_text_studyroom_post_write_success;
        public static final int biz_text_studyroom_post_write_title_edit = com.solvilix.R.string.biz_text_studyroom_post_write_title_edit;
        public static final int biz_text_studyroom_post_write_title_new = com.solvilix.R.string.biz_text_studyroom_post_write_title_new;
        public static final int biz_text_studyroom_post_write_title_repost = com.solvilix.R.string.biz_text_studyroom_post_write_title_repost;
        public static final int biz_text_studyroom_write_save_post = com.solvilix.R.string.biz_text_studyroom_write_save_post;
        public static final int biz_text_studyroom_write_save_post_cancel = com.solvilix.R.string.biz_text_studyroom_write_save_post_cancel;
        public static final int biz_text_studyroom_write_save_post_ok = com.solvilix.R.string.biz_text_studyroom_write_save_post_ok;
        /**
         * common_text_cancel and common_text_ok keep the common_ prefix while the other entries
         * use biz_. Both read R.string in the same way, so the prefix makes no difference to how
         * they are looked up.
         */
        public static final int common_text_cancel = com.solvilix.R.string.common_text_cancel;
        public static final int common_text_ok = com.solvilix.R.string.common_text_ok;
    }

    /**
     * Styleable entries come in two shapes. An int[] names a set of attributes, and an int is a
     * position within one such set. For example, context.obtainStyledAttributes(attrs,
     * R2.styleable.ExpandableTextView) returns a TypedArray, and
     * a.getInt(R2.styleable.ExpandableTextView_collapseLineCount, fallback) reads that one
     * attribute from it, or the fallback if it is unset.
     */
    public static final class styleable {
        /**
         * This field and R.styleable.ExpandableTextView refer to one array object, because
         * assigning an array in Java copies the reference. final only stops the field from being
         * reassigned. Writing into an element would change what both names see.
         */
        public static final int[] ExpandableTextView = com.solvilix.R.styleable.ExpandableTextView;
        /**
         * The ten ExpandableTextView_ indices are valid only against a TypedArray obtained with
         * the ExpandableTextView array. Used against the TypedArray from MySexChoiceView, the same
         * int reads whatever attribute sits at that position in the other set. The getter for each
         * index, such as getColor, getDimension or getString, has to match the format the
         * attribute declares.
         */
        public static final int ExpandableTextView_collapseLineCount = com.solvilix.R.styleable.ExpandableTextView_collapseLineCount;
        public static final int ExpandableTextView_content = com.solvilix.R.styleable.ExpandableTextView_content;
        public static final int ExpandableTextView_contentTextColor = com.solvilix.R.styleable.ExpandableTextView_contentTextColor;
        public static final int ExpandableTextView_contentTextSize = com.solvilix.R.styleable.ExpandableTextView_contentTextSize;
        public static final int ExpandableTextView_lineSpacingExtra = com.solvilix.R.styleable.ExpandableTextView_lineSpacingExtra;
        public static final int ExpandableTextView_lineSpacingMultiplier = com.solvilix.R.styleable.ExpandableTextView_lineSpacingMultiplier;
        public static final int ExpandableTextView_promptCollapseText = com.solvilix.R.styleable.ExpandableTextView_promptCollapseText;
        public static final int ExpandableTextView_promptExpandText = com.solvilix.R.styleable.ExpandableTextView_promptExpandText;
        public static final int ExpandableTextView_promptTextColor = com.solvilix.R.styleable.ExpandableTextView_promptTextColor;
        public static final int ExpandableTextView_suffix = com.solvilix.R.styleable.ExpandableTextView_suffix;
        /**
         * MySexChoiceView has its own array with two indices, choiceBackground and initBackground.
         * Their value types are fixed by the attribute declarations, not by anything here. Adding
         * an attribute to that declaration needs a new index line here before code can read it
         * through R2.
         */
        public static final int[] MySexChoiceView = com.solvilix.R.styleable.MySexChoiceView;
        public static final int MySexChoiceView_choiceBackground = com.solvilix.R.styleable.MySexChoiceView_choiceBackground;
        public static final int MySexChoiceView_initBackground = com.solvilix.R.styleable.MySexChoiceView_initBackground;
    }
}
