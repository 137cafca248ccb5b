/*
 * Exposes further entries of com.solvilix.R under ResourceIds, split into nested classes by
 * resource kind. Some of these classes have capitalised names (Color, Id, Layout), some use R's
 * lowercase style (color, id, layout), and some are numbered variants such as Color2 and Layout2.
 * Each field reads the R field of the same kind and name, and no field depends on another field
 * here. Several names recur across nested classes, such as color_bbb_gray in Color and Color2, or
 * common_text_msg_server_failure in Str and Strings. Every copy reads one R entry, so which class
 * a caller names changes only how the reference is spelled.
 */
package com.solvilix;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.R). */
public final class ResourceIds {
    /**
     * This is an animation resource id. AnimationUtils.loadAnimation(context, id) builds a new
     * Animation from it, which is then started on a view. Timing and repeat settings come from the
     * animation's XML, not from this int.
     */
    public static final class Anim {
        public static final int anim_indicator_wrapper_rotate = com.solvilix.R.anim.anim_indicator_wrapper_rotate;
    }

    /**
     * actionBarSize is a theme attribute id, not a dimension id. Its value is found by resolving
     * it against a Theme, for example with Theme.resolveAttribute or with obtainStyledAttributes
     * on an array that contains it. Passing the id straight to getDimension does not read the
     * action bar size. Attr and the lowercase attr both hold this same R.attr entry.
     */
    public static final class Attr {
        public static final int actionBarSize = com.solvilix.R.attr.actionBarSize;
    }

    /**
     * selectableItemBackground is also a theme attribute. Theme.resolveAttribute(id, value, true)
     * resolves it, and value.resourceId then holds the drawable id the current theme points to.
     * That drawable id changes with the theme, while this field does not.
     */
    public static final class Attr2 {
        public static final int selectableItemBackground = com.solvilix.R.attr.selectableItemBackground;
    }

    /**
     * Color and Color2 both list color_base_button_normal and color_bbb_gray, and R2.color also
     * holds color_bbb_gray. All of them read the same R.color entries, so any of these classes can
     * be used for those two names. As in the other color classes, the ints are ids that still need
     * a color lookup.
     */
    public static final class Color {
        public static final int color_2ba_green_186_green = com.solvilix.R.color.color_2ba_green_186_green;
        public static final int color_base_action_bar_text1 = com.solvilix.R.color.color_base_action_bar_text1;
        public static final int color_base_button_normal = com.solvilix.R.color.color_base_button_normal;
        public static final int color_base_line1 = com.solvilix.R.color.color_base_line1;
        public static final int color_base_toolbar_bg = com.solvilix.R.color.color_base_toolbar_bg;
        public static final int color_bbb_gray = com.solvilix.R.color.color_bbb_gray;
    }

    /**
     * color_298_green_186_green appears in Color2, in the lowercase color class, and in R2.color,
     * and color_base_text3 appears in the same three places. Editing the color in the table
     * changes all three copies at once.
     */
    public static final class Color2 {
        public static final int color_187_green_176_green = com.solvilix.R.color.color_187_green_176_green;
        public static final int color_298_green_186_green = com.solvilix.R.color.color_298_green_186_green;
        public static final int color_base_button_normal = com.solvilix.R.color.color_base_button_normal;
        public static final int color_base_text1 = com.solvilix.R.color.color_base_text1;
        public static final int color_base_text3 = com.solvilix.R.color.color_base_text3;
        public static final int color_base_text5 = com.solvilix.R.color.color_base_text5;
        public static final int color_bbb_gray = com.solvilix.R.color.color_bbb_gray;
    }

    /**
     * These dimension ids resolve to sizes only through a Resources lookup. margin3 and padding3
     * are separate table entries, so editing one leaves the other unchanged even though their
     * names share a digit.
     */
    public static final class Dimen {
        public static final int height1 = com.solvilix.R.dimen.height1;
        public static final int height128 = com.solvilix.R.dimen.height128;
        public static final int margin1 = com.solvilix.R.dimen.margin1;
        public static final int margin2 = com.solvilix.R.dimen.margin2;
        public static final int margin3 = com.solvilix.R.dimen.margin3;
        public static final int padding3 = com.solvilix.R.dimen.padding3;
    }

    /**
     * biz_icon_eye_nor and biz_icon_eye_pre are two unrelated ids. Code that toggles between them
     * swaps one id for the other. Whether a drawable such as biz_anim_word_sound animates is
     * decided by its XML in the table; this class only stores the id.
     */
    public static final class Drawable {
        public static final int biz_anim_word_sound = com.solvilix.R.drawable.biz_anim_word_sound;
        public static final int biz_icon_confirm_password = com.solvilix.R.drawable.biz_icon_confirm_password;
        public static final int biz_icon_delete = com.solvilix.R.drawable.biz_icon_delete;
        public static final int biz_icon_eye_nor = com.solvilix.R.drawable.biz_icon_eye_nor;
        public static final int biz_icon_eye_pre = com.solvilix.R.drawable.biz_icon_eye_pre;
        public static final int biz_icon_password = com.solvilix.R.drawable.biz_icon_password;
    }

    /**
     * These six share icons are independent fields with no array or order between them. Code that
     * shows them as a row has to fix the order itself, and a new icon needs both a drawable and a
     * line here.
     */
    public static final class Drawable2 {
        public static final int biz_icon_share_copy = com.solvilix.R.drawable.biz_icon_share_copy;
        public static final int biz_icon_share_more = com.solvilix.R.drawable.biz_icon_share_more;
        public static final int biz_icon_share_qzone = com.solvilix.R.drawable.biz_icon_share_qzone;
        public static final int biz_icon_share_wechat_session = com.solvilix.R.drawable.biz_icon_share_wechat_session;
        public static final int biz_icon_share_wechat_timeline = com.solvilix.R.drawable.biz_icon_share_wechat_timeline;
        public static final int biz_icon_share_weibo = com.solvilix.R.drawable.biz_icon_share_weibo;
    }

    /**
     * These are view ids. content and share also appear in R2.id, and indicator_wrapper appears in
     * R2.id and in the lowercase id class here. Each copy reads the same R.id entry. findViewById
     * returns the first match in the subtree it searches, so a shared name finds the intended view
     * only while the searched tree holds one view with it.
     */
    public static final class Id {
        public static final int action_empty_btn = com.solvilix.R.id.action_empty_btn;
        public static final int action_up_btn = com.solvilix.R.id.action_up_btn;
        public static final int add = com.solvilix.R.id.add;
        public static final int applet_setting_switch = com.solvilix.R.id.applet_setting_switch;
        public static final int applet_setting_switch_container = com.solvilix.R.id.applet_setting_switch_container;
        public static final int biz_comment_container = com.solvilix.R.id.biz_comment_container;
        public static final int biz_comment_container_etc = com.solvilix.R.id.biz_comment_container_etc;
        public static final int biz_comment_content_container = com.solvilix.R.id.biz_comment_content_container;
        public static final int biz_comment_edit_text = com.solvilix.R.id.biz_comment_edit_text;
        public static final int biz_comment_iv_send = com.solvilix.R.id.biz_comment_iv_send;
        public static final int biz_comment_send_loading = com.solvilix.R.id.biz_comment_send_loading;
        public static final int biz_comment_view_bg = com.solvilix.R.id.biz_comment_view_bg;
        public static final int biz_graffiti_bottom = com.solvilix.R.id.biz_graffiti_bottom;
        public static final int biz_graffiti_canvas = com.solvilix.R.id.biz_graffiti_canvas;
        public static final int biz_graffiti_clear = com.solvilix.R.id.biz_graffiti_clear;
        public static final int biz_graffiti_next = com.solvilix.R.id.biz_graffiti_next;
        public static final int biz_notification_list = com.solvilix.R.id.biz_notification_list;
        public static final int btn_sound_in_word = com.solvilix.R.id.btn_sound_in_word;
        public static final int checkin = com.solvilix.R.id.checkin;
        public static final int cn_definition = com.solvilix.R.id.cn_definition;
        public static final int cn_definition_container = com.solvilix.R.id.cn_definition_container;
        public static final int cn_en_definition_checked = com.solvilix.R.id.cn_en_definition_checked;
        public static final int cn_en_definition_container = com.solvilix.R.id.cn_en_definition_container;
        public static final int collins_arrow = com.solvilix.R.id.collins_arrow;
        public static final int collins_cn_definition_top = com.solvilix.R.id.collins_cn_definition_top;
        public static final int collins_definition_top = com.solvilix.R.id.collins_definition_top;
        public static final int colloins_definition_container = com.solvilix.R.id.colloins_definition_container;
        public static final int confirm = com.solvilix.R.id.confirm;
        public static final int confirm_password = com.solvilix.R.id.confirm_password;
        public static final int content = com.solvilix.R.id.content;
        public static final int date = com.solvilix.R.id.date;
        public static final int definition = com.solvilix.R.id.definition;
        public static final int definition_content = com.solvilix.R.id.definition_content;
        public static final int en_definition = com.solvilix.R.id.en_definition;
        public static final int en_definition_checked = com.solvilix.R.id.en_definition_checked;
        public static final int en_definition_container = com.solvilix.R.id.en_definition_container;
        public static final int en_definition_pos = com.solvilix.R.id.en_definition_pos;
        public static final int error_img = com.solvilix.R.id.error_img;
        public static final int get_verification_code = com.solvilix.R.id.get_verification_code;
        public static final int header = com.solvilix.R.id.header;
        public static final int hour = com.solvilix.R.id.hour;
        /**
         * indicator and indicator_wrapper are two distinct R.id entries. The shared prefix in
         * their names does not make one a parent of the other in any layout.
         */
        public static final int indicator = com.solvilix.R.id.indicator;
        public static final int indicator_wrapper = com.solvilix.R.id.indicator_wrapper;
        public static final int learning_settings_applets_container = com.solvilix.R.id.learning_settings_applets_container;
        public static final int learning_settings_applets_empty_container = com.solvilix.R.id.learning_settings_applets_empty_container;
        public static final int learning_settings_label = com.solvilix.R.id.learning_settings_label;
        public static final int learning_settings_learn_more = com.solvilix.R.id.learning_settings_learn_more;
        public static final int learning_settings_state = com.solvilix.R.id.learning_settings_state;
        public static final int learning_settings_top_container = com.solvilix.R.id.learning_settings_top_container;
        public static final int learning_settings_top_label = com.solvilix.R.id.learning_settings_top_label;
        public static final int learning_settings_top_second_container = com.solvilix.R.id.learning_settings_top_second_container;
        public static final int learning_settings_top_second_label = com.solvilix.R.id.learning_settings_top_second_label;
        public static final int loading_img = com.solvilix.R.id.loading_img;
        public static final int modify = com.solvilix.R.id.modify;
        public static final int nextstep = com.solvilix.R.id.nextstep;
        public static final int note_author_name = com.solvilix.R.id.note_author_name;
        public static final int note_content = com.solvilix.R.id.note_content;
        public static final int other_colloins_definition_container = com.solvilix.R.id.other_colloins_definition_container;
        public static final int other_setting_time_zone = com.solvilix.R.id.other_setting_time_zone;
        public static final int password = com.solvilix.R.id.password;
        public static final int phone_or_email = com.solvilix.R.id.phone_or_email;
        public static final int pron = com.solvilix.R.id.pron;
        public static final int recharge_container = com.solvilix.R.id.recharge_container;
        public static final int recommend_app = com.solvilix.R.id.recommend_app;
        public static final int search_input_text = com.solvilix.R.id.search_input_text;
        public static final int search_result_add_word = com.solvilix.R.id.search_result_add_word;
        public static final int search_result_already_add = com.solvilix.R.id.search_result_already_add;
        public static final int search_result_example_container = com.solvilix.R.id.search_result_example_container;
        public static final int search_result_example_label = com.solvilix.R.id.search_result_example_label;
        public static final int search_result_forget_word = com.solvilix.R.id.search_result_forget_word;
        public static final int search_result_note_container = com.solvilix.R.id.search_result_note_container;
        public static final int search_result_note_label = com.solvilix.R.id.search_result_note_label;
        public static final int search_top_bar = com.solvilix.R.id.search_top_bar;
        public static final int sentence = com.solvilix.R.id.sentence;
        public static final int sentence_container = com.solvilix.R.id.sentence_container;
        public static final int share = com.solvilix.R.id.share;
        public static final int share_dialog_checkin_detail = com.solvilix.R.id.share_dialog_checkin_detail;
        public static final int share_dialog_item_container = com.solvilix.R.id.share_dialog_item_container;
        public static final int sound = com.solvilix.R.id.sound;
        public static final int source = com.solvilix.R.id.source;
        public static final int source_container = com.solvilix.R.id.source_container;
        public static final int submit = com.solvilix.R.id.submit;
        public static final int substract = com.solvilix.R.id.substract;
        /**
         * suggestion_list, vocabulary_list and biz_notification_list are separate ids. A screen
         * looks up its list by the id declared in its own layout, so reusing the wrong field here
         * returns null, not another list.
         */
        public static final int suggestion_list = com.solvilix.R.id.suggestion_list;
        public static final int tab_label = com.solvilix.R.id.tab_label;
        public static final int telephone_number = com.solvilix.R.id.telephone_number;
        public static final int time_zone_label = com.solvilix.R.id.time_zone_label;
        public static final int toggle_en = com.solvilix.R.id.toggle_en;
        public static final int toolbar_base = com.solvilix.R.id.toolbar_base;
        public static final int toolbar_white = com.solvilix.R.id.toolbar_white;
        public static final int transparent_view = com.solvilix.R.id.transparent_view;
        public static final int url = com.solvilix.R.id.url;
        public static final int verification_code = com.solvilix.R.id.verification_code;
        public static final int vocabulary_list = com.solvilix.R.id.vocabulary_list;
        public static final int warning = com.solvilix.R.id.warning;
        public static final int web_view = com.solvilix.R.id.web_view;
        public static final int word = com.solvilix.R.id.word;
        public static final int word_container = com.solvilix.R.id.word_container;
        public static final int word_content_container = com.solvilix.R.id.word_content_container;
    }

    /**
     * These are layout ids inflated by LayoutInflater or setContentView. Layout and Layout2 hold
     * different names with no overlap. Nothing here ties a layout to the view ids declared inside
     * it.
     */
    public static final class Layout {
        public static final int biz_activity_learning_settings = com.solvilix.R.layout.biz_activity_learning_settings;
        public static final int biz_layout_default_web_view = com.solvilix.R.layout.biz_layout_default_web_view;
        public static final int biz_layout_network_failure = com.solvilix.R.layout.biz_layout_network_failure;
        public static final int biz_layout_solvilix_search_view = com.solvilix.R.layout.biz_layout_solvilix_search_view;
        public static final int common_item_tab_menu = com.solvilix.R.layout.common_item_tab_menu;
    }

    public static final class Layout2 {
        public static final int biz_activity_applet_setting = com.solvilix.R.layout.biz_activity_applet_setting;
        public static final int biz_activity_graffiti = com.solvilix.R.layout.biz_activity_graffiti;
        public static final int biz_activity_notification = com.solvilix.R.layout.biz_activity_notification;
        public static final int biz_activity_time_zone = com.solvilix.R.layout.biz_activity_time_zone;
        public static final int biz_activity_vocabulary_list = com.solvilix.R.layout.biz_activity_vocabulary_list;
        public static final int biz_activity_webview_debug = com.solvilix.R.layout.biz_activity_webview_debug;
        public static final int biz_activity_word_searching = com.solvilix.R.layout.biz_activity_word_searching;
        public static final int biz_item_vocabulary_list = com.solvilix.R.layout.biz_item_vocabulary_list;
        public static final int biz_layout_en_definition = com.solvilix.R.layout.biz_layout_en_definition;
        public static final int biz_layout_example = com.solvilix.R.layout.biz_layout_example;
        /**
         * The three biz_layout_indicator_state_ layouts are separate resources. The
         * DIndicatorWrapper indices in Styleable read attribute values from XML, and nothing in
         * this class links those values to these three ids.
         */
        public static final int biz_layout_indicator_state_empty = com.solvilix.R.layout.biz_layout_indicator_state_empty;
        public static final int biz_layout_indicator_state_error = com.solvilix.R.layout.biz_layout_indicator_state_error;
        public static final int biz_layout_indicator_state_loading = com.solvilix.R.layout.biz_layout_indicator_state_loading;
        public static final int biz_layout_item_collins = com.solvilix.R.layout.biz_layout_item_collins;
        public static final int biz_layout_note = com.solvilix.R.layout.biz_layout_note;
        public static final int biz_layout_picker = com.solvilix.R.layout.biz_layout_picker;
        public static final int biz_layout_share_dialog = com.solvilix.R.layout.biz_layout_share_dialog;
        public static final int biz_time_zone_setting_warning_dialog = com.solvilix.R.layout.biz_time_zone_setting_warning_dialog;
        public static final int biz_vocabulary_list_header_view = com.solvilix.R.layout.biz_vocabulary_list_header_view;
        public static final int item_learning_settings = com.solvilix.R.layout.item_learning_settings;
        public static final int layout_comment_widget = com.solvilix.R.layout.layout_comment_widget;
    }

    /**
     * Str and Strings both hold common_text_msg_server_failure from one R.string entry, so they
     * are equal. Strings also adds common_text_msg_connect_exception.
     */
    public static final class Str {
        public static final int common_text_msg_server_failure = com.solvilix.R.string.common_text_msg_server_failure;
    }

    public static final class Strings {
        public static final int common_text_msg_connect_exception = com.solvilix.R.string.common_text_msg_connect_exception;
        public static final int common_text_msg_server_failure = com.solvilix.R.string.common_text_msg_server_failure;
    }

    /**
     * These are style resource ids, applied as a theme or style argument rather than read as
     * values. SolvilixBase_Dialog_Day and SolvilixBase_Dialog_Night are two separate entries, and
     * nothing here chooses between them by night mode. SolvilixBiz_BottomDialogStyle is also in
     * the lowercase style class with the same value.
     */
    public static final class Style {
        public static final int SolvilixBase_Dialog_Day = com.solvilix.R.style.SolvilixBase_Dialog_Day;
        public static final int SolvilixBase_Dialog_Night = com.solvilix.R.style.SolvilixBase_Dialog_Night;
        public static final int SolvilixBiz_BottomDialogStyle = com.solvilix.R.style.SolvilixBiz_BottomDialogStyle;
    }

    /**
     * Arrays name attribute sets, and ints are positions inside one set. SimpleFlowLayout and
     * SimpleFlowLayout_LayoutParams are two different arrays. SimpleFlowLayout_horizontalSpacing
     * indexes the first, while SimpleFlowLayout_LayoutParams_layout_horizontalSpacing indexes the
     * second, so each must be read from a TypedArray obtained with its own array.
     */
    public static final class Styleable {
        public static final int[] CircleProgressBar = com.solvilix.R.styleable.CircleProgressBar;
        /**
         * CircleProgressBar_max and SimpleProgressBar_max end in the same attribute name but index
         * different arrays. Their ints need not be equal, and each gives the right attribute only
         * against its own array's TypedArray.
         */
        public static final int CircleProgressBar_max = com.solvilix.R.styleable.CircleProgressBar_max;
        public static final int[] DIndicatorWrapper = com.solvilix.R.styleable.DIndicatorWrapper;
        public static final int DIndicatorWrapper_empty_view = com.solvilix.R.styleable.DIndicatorWrapper_empty_view;
        public static final int DIndicatorWrapper_error_view = com.solvilix.R.styleable.DIndicatorWrapper_error_view;
        public static final int DIndicatorWrapper_loading_view = com.solvilix.R.styleable.DIndicatorWrapper_loading_view;
        /**
         * By R's naming, IndicatorWrapper_animation belongs to an IndicatorWrapper array, not to
         * DIndicatorWrapper, even though it sits next to that array's entries. No IndicatorWrapper
         * array is declared in this class.
         */
        public static final int IndicatorWrapper_animation = com.solvilix.R.styleable.IndicatorWrapper_animation;
        /**
         * KeyboardSwitchPanelLinearLayout has one index, idle_height. It is read from a TypedArray
         * obtained with that array, using the getter that matches the attribute's declared format.
         */
        public static final int[] KeyboardSwitchPanelLinearLayout = com.solvilix.R.styleable.KeyboardSwitchPanelLinearLayout;
        public static final int KeyboardSwitchPanelLinearLayout_idle_height = com.solvilix.R.styleable.KeyboardSwitchPanelLinearLayout_idle_height;
        public static final int[] SimpleFlowLayout = com.solvilix.R.styleable.SimpleFlowLayout;
        public static final int[] SimpleFlowLayout_LayoutParams = com.solvilix.R.styleable.SimpleFlowLayout_LayoutParams;
        public static final int SimpleFlowLayout_LayoutParams_layout_breakLine = com.solvilix.R.styleable.SimpleFlowLayout_LayoutParams_layout_breakLine;
        public static final int SimpleFlowLayout_LayoutParams_layout_horizontalSpacing = com.solvilix.R.styleable.SimpleFlowLayout_LayoutParams_layout_horizontalSpacing;
        public static final int SimpleFlowLayout_LayoutParams_simple_flow_layout_gravity = com.solvilix.R.styleable.SimpleFlowLayout_LayoutParams_simple_flow_layout_gravity;
        public static final int SimpleFlowLayout_horizontalSpacing = com.solvilix.R.styleable.SimpleFlowLayout_horizontalSpacing;
        public static final int SimpleFlowLayout_verticalSpacing = com.solvilix.R.styleable.SimpleFlowLayout_verticalSpacing;
        /**
         * The eleven SimpleProgressBar_ indices are read from one TypedArray, for example
         * a.getInt(SimpleProgressBar_max, fallback) and
         * a.getBoolean(SimpleProgressBar_drawMaxText, fallback). The getter for each index has to
         * match the attribute's declared format. This class enforces no relation between max and
         * progress.
         */
        public static final int[] SimpleProgressBar = com.solvilix.R.styleable.SimpleProgressBar;
        public static final int SimpleProgressBar_drawMaxText = com.solvilix.R.styleable.SimpleProgressBar_drawMaxText;
        public static final int SimpleProgressBar_drawProgressText = com.solvilix.R.styleable.SimpleProgressBar_drawProgressText;
        public static final int SimpleProgressBar_max = com.solvilix.R.styleable.SimpleProgressBar_max;
        public static final int SimpleProgressBar_maxTextColor = com.solvilix.R.styleable.SimpleProgressBar_maxTextColor;
        public static final int SimpleProgressBar_maxTextSize = com.solvilix.R.styleable.SimpleProgressBar_maxTextSize;
        public static final int SimpleProgressBar_progress = com.solvilix.R.styleable.SimpleProgressBar_progress;
        public static final int SimpleProgressBar_progressDrawable = com.solvilix.R.styleable.SimpleProgressBar_progressDrawable;
        public static final int SimpleProgressBar_progressTextColor = com.solvilix.R.styleable.SimpleProgressBar_progressTextColor;
        public static final int SimpleProgressBar_progressTextGravity = com.solvilix.R.styleable.SimpleProgressBar_progressTextGravity;
        public static final int SimpleProgressBar_progressTextSize = com.solvilix.R.styleable.SimpleProgressBar_progressTextSize;
        public static final int SimpleProgressBar_textDecorate = com.solvilix.R.styleable.SimpleProgressBar_textDecorate;
        /**
         * The four SlidingTabLayout indices are read from a TypedArray obtained with the
         * SlidingTabLayout array. Each one uses the getter that matches the format its attribute
         * declares.
         */
        public static final int[] SlidingTabLayout = com.solvilix.R.styleable.SlidingTabLayout;
        public static final int SlidingTabLayout_tabLayoutIndicatorBackgroundColor = com.solvilix.R.styleable.SlidingTabLayout_tabLayoutIndicatorBackgroundColor;
        public static final int SlidingTabLayout_tabLayoutIndicatorColor = com.solvilix.R.styleable.SlidingTabLayout_tabLayoutIndicatorColor;
        public static final int SlidingTabLayout_tabLayoutSelectedTextColor = com.solvilix.R.styleable.SlidingTabLayout_tabLayoutSelectedTextColor;
        public static final int SlidingTabLayout_tabLayoutTextColor = com.solvilix.R.styleable.SlidingTabLayout_tabLayoutTextColor;
        /**
         * TimePickerView has two indices, startValue and endValue. Nothing here enforces an order
         * between the two values they read.
         */
        public static final int[] TimePickerView = com.solvilix.R.styleable.TimePickerView;
        public static final int TimePickerView_endValue = com.solvilix.R.styleable.TimePickerView_endValue;
        public static final int TimePickerView_startValue = com.solvilix.R.styleable.TimePickerView_startValue;
    }

    /**
     * The lowercase attr class holds the same R.attr.actionBarSize entry as Attr, so both give an
     * equal int that still has to be resolved through a theme.
     */
    public static final class attr {
        public static final int actionBarSize = com.solvilix.R.attr.actionBarSize;
    }

    /**
     * color_298_green_186_green, color_base_text1 and color_base_text3 repeat entries from Color2.
     * color_7ca_green and color_dda_yellow_444_gray are declared only here within ResourceIds.
     */
    public static final class color {
        public static final int color_298_green_186_green = com.solvilix.R.color.color_298_green_186_green;
        public static final int color_7ca_green = com.solvilix.R.color.color_7ca_green;
        public static final int color_base_text1 = com.solvilix.R.color.color_base_text1;
        public static final int color_base_text3 = com.solvilix.R.color.color_base_text3;
        public static final int color_dda_yellow_444_gray = com.solvilix.R.color.color_dda_yellow_444_gray;
    }

    public static final class drawable {
        public static final int icon_arrow = com.solvilix.R.drawable.icon_arrow;
    }

    /**
     * These view ids are named for purchase and payment screens. indicator_wrapper and title read
     * the same R.id entries as the fields of those names in Id and in R2.id.
     */
    public static final class id {
        public static final int container_payment_alipay = com.solvilix.R.id.container_payment_alipay;
        public static final int container_payment_wechat = com.solvilix.R.id.container_payment_wechat;
        public static final int indicator_wrapper = com.solvilix.R.id.indicator_wrapper;
        public static final int money = com.solvilix.R.id.money;
        public static final int purchase_balance_lable = com.solvilix.R.id.purchase_balance_lable;
        public static final int purchase_dialog_account_balance = com.solvilix.R.id.purchase_dialog_account_balance;
        public static final int purchase_dialog_confirm = com.solvilix.R.id.purchase_dialog_confirm;
        public static final int purchase_dialog_dismiss = com.solvilix.R.id.purchase_dialog_dismiss;
        public static final int purchase_dialog_prices_container = com.solvilix.R.id.purchase_dialog_prices_container;
        public static final int purchase_dialog_recharge = com.solvilix.R.id.purchase_dialog_recharge;
        public static final int purchase_dialog_title = com.solvilix.R.id.purchase_dialog_title;
        public static final int purchase_pay = com.solvilix.R.id.purchase_pay;
        public static final int purchase_price = com.solvilix.R.id.purchase_price;
        public static final int purchase_price_day = com.solvilix.R.id.purchase_price_day;
        public static final int purchase_price_divider = com.solvilix.R.id.purchase_price_divider;
        public static final int purchase_price_list = com.solvilix.R.id.purchase_price_list;
        public static final int purchase_price_recharge = com.solvilix.R.id.purchase_price_recharge;
        public static final int purchase_price_single_day = com.solvilix.R.id.purchase_price_single_day;
        public static final int purchase_price_single_price = com.solvilix.R.id.purchase_price_single_price;
        public static final int purchase_success_container = com.solvilix.R.id.purchase_success_container;
        public static final int purchase_success_label = com.solvilix.R.id.purchase_success_label;
        public static final int success_view = com.solvilix.R.id.success_view;
        public static final int title = com.solvilix.R.id.title;
    }

    /**
     * These layout ids are named for purchase dialogs. Like the ids in Layout and Layout2, they
     * give a new view tree on each inflation.
     */
    public static final class layout {
        public static final int biz_fragment_purchase_dialog = com.solvilix.R.layout.biz_fragment_purchase_dialog;
        public static final int biz_fragment_purchase_process = com.solvilix.R.layout.biz_fragment_purchase_process;
        public static final int biz_layout_payment_common_dialog = com.solvilix.R.layout.biz_layout_payment_common_dialog;
        public static final int biz_layout_purchase_price = com.solvilix.R.layout.biz_layout_purchase_price;
        public static final int biz_layout_purchase_price_single = com.solvilix.R.layout.biz_layout_purchase_price_single;
        public static final int biz_purchase_dialog = com.solvilix.R.layout.biz_purchase_dialog;
    }

    /**
     * SolvilixBase_Dialog_NoTitle is declared only here. SolvilixBiz_BottomDialogStyle repeats the
     * Style entry, and both read one R.style value.
     */
    public static final class style {
        public static final int SolvilixBase_Dialog_NoTitle = com.solvilix.R.style.SolvilixBase_Dialog_NoTitle;
        public static final int SolvilixBiz_BottomDialogStyle = com.solvilix.R.style.SolvilixBiz_BottomDialogStyle;
    }
}
