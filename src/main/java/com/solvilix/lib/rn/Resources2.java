/*
 * Holds integer resource IDs as named constants, with view IDs in Id and layout IDs in Layout, so
 * library code can refer to them by field name. Most fields are initialized with literals, which
 * makes them compile-time constants that the Java compiler copies into every class reading them.
 * The few fields assigned in static blocks are not constants, so readers fetch them from this
 * class at run time and trigger its initialization. The values are fixed here, so they stay valid
 * only while they equal the IDs that the resources of those names actually receive.
 */
package com.solvilix.lib.rn;

/**
 * 资源 ID 常量
 *
 */

public final class Resources2 {
    /**
     * Each literal-initialized field here can appear as a case label in a switch. The blank finals
     * at the end cannot, since they are not constant expressions, so code comparing against those
     * must use if-else.
     */
    public static final class Id {
        /**
         * Every literal here is below Integer.MAX_VALUE (2147483647); for example, 2131692334 fits
         * an int, while a larger value would be a compile error.
         */
        public static final int action0 = 2131692334;
        public static final int action_bar = 2131689693;
        public static final int action_bar_activity_content = 2131689472;
        public static final int action_bar_container = 2131689692;
        public static final int action_bar_root = 2131689688;
        public static final int action_bar_spinner = 2131689473;
        public static final int action_bar_subtitle = 2131689660;
        public static final int action_bar_title = 2131689659;
        public static final int action_context_bar = 2131689694;
        public static final int action_divider = 2131692338;
        public static final int action_menu_divider = 2131689474;
        public static final int action_menu_presenter = 2131689475;
        public static final int action_mode_bar = 2131689690;
        public static final int action_mode_bar_stub = 2131689689;
        public static final int action_mode_close_button = 2131689661;
        public static final int activity_chooser_view_content = 2131689662;
        public static final int alertTitle = 2131689681;
        public static final int always = 2131689629;
        public static final int beginning = 2131689619;
        public static final int buttonPanel = 2131689668;
        public static final int cancel_action = 2131692335;
        /**
         * Because these values are inlined, a class compiled against an older Resources2 keeps the
         * old numbers until that class is itself recompiled.
         */
        public static final int catalyst_redbox_title = 2131692353;
        public static final int center = 2131689583;
        public static final int centerCrop = 2131689601;
        public static final int centerInside = 2131689602;
        public static final int checkbox = 2131689684;
        public static final int chronometer = 2131692342;
        public static final int collapseActionView = 2131689630;
        public static final int contentPanel = 2131689671;
        public static final int custom = 2131689678;
        public static final int customPanel = 2131689677;
        public static final int decor_content_parent = 2131689691;
        public static final int default_activity_button = 2131689665;
        public static final int disableHome = 2131689562;
        public static final int edit_query = 2131689695;
        public static final int end = 2131689586;
        public static final int end_padder = 2131692347;
        public static final int expand_activities_button = 2131689663;
        public static final int expanded_menu = 2131689683;
        public static final int fitCenter = 2131689603;
        public static final int fitEnd = 2131689611;
        public static final int fitStart = 2131689612;
        public static final int fitXY = 2131689613;
        public static final int focusCrop = 2131689614;
        public static final int fps_text = 2131691923;
        public static final int home = 2131689499;

        public static final int homeAsUp = 2131689563;
        public static final int icon = 2131689667;
        public static final int ifRoom = 2131689631;
        public static final int image = 2131689664;
        public static final int info = 2131690358;
        public static final int line1 = 2131689501;
        public static final int line3 = 2131689502;
        public static final int listMode = 2131689559;
        public static final int list_item = 2131689666;
        public static final int media_actions = 2131692337;
        public static final int middle = 2131689620;
        public static final int multiply = 2131689573;
        public static final int never = 2131689632;
        public static final int none = 2131689556;
        public static final int normal = 2131689560;
        public static final int parentPanel = 2131689670;
        public static final int progress_circular = 2131689505;
        public static final int progress_horizontal = 2131689506;
        public static final int radio = 2131689686;
        public static final int react_test_id = 2131689507;
        /**
         * Callers refer to field names, not values, in source. Renaming a field therefore breaks
         * those callers at compile time, while changing a value does not.
         */
        public static final int rn_frame_file = 2131692352;
        public static final int rn_frame_method = 2131692351;
        public static final int rn_redbox_copy_button = 2131692360;
        public static final int rn_redbox_dismiss_button = 2131692358;
        public static final int rn_redbox_line_separator = 2131692355;
        public static final int rn_redbox_loading_indicator = 2131692356;
        public static final int rn_redbox_reload_button = 2131692359;
        public static final int rn_redbox_report_button = 2131692361;
        public static final int rn_redbox_report_label = 2131692357;
        public static final int rn_redbox_stack = 2131692354;
        public static final int screen = 2131689574;
        public static final int scrollView = 2131689673;
        public static final int search_badge = 2131689697;
        public static final int search_bar = 2131689696;
        public static final int search_button = 2131689698;
        public static final int search_close_btn = 2131689703;
        public static final int search_edit_frame = 2131689699;
        public static final int search_go_btn = 2131689705;
        public static final int search_mag_icon = 2131689700;
        public static final int search_plate = 2131689701;
        public static final int search_src_text = 2131689702;
        public static final int search_voice_btn = 2131689706;
        public static final int select_dialog_listview = 2131689707;
        public static final int shortcut = 2131689685;
        public static final int showCustom = 2131689564;
        public static final int showHome = 2131689565;
        public static final int showTitle = 2131689566;
        public static final int split_action_bar = 2131689511;
        public static final int src_atop = 2131689575;
        public static final int src_in = 2131689576;
        public static final int src_over = 2131689577;
        public static final int status_bar_latest_event_content = 2131692336;
        public static final int submit_area = 2131689704;
        public static final int tabMode = 2131689561;
        public static final int text = 2131689513;
        public static final int text2 = 2131689514;
        public static final int textSpacerNoButtons = 2131689675;
        public static final int time = 2131690123;
        public static final int title = 2131689517;
        public static final int title_template = 2131689680;
        public static final int topPanel = 2131689679;
        public static final int up = 2131689547;
        public static final int useLogo = 2131689567;
        public static final int view_tag_native_id = 2131689549;
        public static final int withText = 2131689633;
        public static final int wrap_content = 2131689580;

        /**
         * These are blank finals. Java requires each to be assigned exactly once before Id
         * finishes initializing, which the static block below does; omitting or repeating an
         * assignment does not compile.
         */
        public static final int env_group;
        public static final int env_local;
        public static final int env_production;
        public static final int env_staging;
        /**
         * This field joins the env_ fields as a run-time value; its literal appears only in the
         * assignment below.
         */
        public static final int global_react_debug_switch;

        // 在静态块中赋值，这些值不会在编译期被内联
        static {
            // These assignments run when Id is initialized, on first access to one of its
            // non-constant fields. Reading only a literal-initialized field does not trigger this,
            // because that value is already inlined.
            env_group = 2131690183;
            env_local = 2131690184;
            env_production = 2131690186;
            env_staging = 2131690185;
            global_react_debug_switch = 2131690187;
        }
    }

    /**
     * Layout IDs, following the same split between constants and static-block values as Id.
     */
    public static final class Layout {

        /**
         * Values are bound by name, not by position, so reordering or inserting fields changes
         * nothing at run time.
         */
        public static final int abc_action_bar_title_item = 2130968576;
        public static final int abc_action_bar_up_container = 2130968577;
        public static final int abc_action_bar_view_list_nav_layout = 2130968578;
        public static final int abc_action_menu_item_layout = 2130968579;
        public static final int abc_action_menu_layout = 2130968580;
        public static final int abc_action_mode_bar = 2130968581;
        public static final int abc_action_mode_close_item_material = 2130968582;
        public static final int abc_activity_chooser_view = 2130968583;
        public static final int abc_activity_chooser_view_list_item = 2130968584;
        
        public static final int abc_alert_dialog_material = 2130968586;
        
        public static final int abc_dialog_title_material = 2130968588;
        public static final int abc_expanded_menu_layout = 2130968589;
        public static final int abc_list_menu_item_checkbox = 2130968590;
        public static final int abc_list_menu_item_icon = 2130968591;
        public static final int abc_list_menu_item_layout = 2130968592;
        public static final int abc_list_menu_item_radio = 2130968593;
        
        public static final int abc_popup_menu_item_layout = 2130968595;
        public static final int abc_screen_content_include = 2130968596;
        public static final int abc_screen_simple = 2130968597;
        public static final int abc_screen_simple_overlay_action_mode = 2130968598;
        public static final int abc_screen_toolbar = 2130968599;
        public static final int abc_search_dropdown_item_icons_2line = 2130968600;
        public static final int abc_search_view = 2130968601;
        public static final int abc_select_dialog_material = 2130968602;
        /**
         * Declared without a value among literal fields. It takes its value in the static block at
         * the end of Layout, so it is read at run time and cannot be a switch case label.
         */
        public static final int biz_activity_react_debug;
        public static final int dev_loading_view = 2130969356;
        public static final int fps_view = 2130969368;
        public static final int notification_media_action = 2130969499;
        public static final int notification_media_cancel_action = 2130969500;
        public static final int notification_template_big_media = 2130969501;

        public static final int notification_template_big_media_narrow = 2130969503;

        public static final int notification_template_media = 2130969508;

        public static final int notification_template_part_chronometer = 2130969510;
        public static final int notification_template_part_time = 2130969511;
        /**
         * A layout constant like this is what an inflater or setContentView call expects. Passing
         * a view ID from Id instead would still compile, since both are plain ints.
         */
        public static final int redbox_item_frame = 2130969515;
        public static final int redbox_item_title = 2130969516;
        public static final int redbox_view = 2130969517;
        public static final int select_dialog_item_material = 2130969519;
        public static final int select_dialog_multichoice_material = 2130969520;
        public static final int select_dialog_singlechoice_material = 2130969521;
        public static final int support_simple_spinner_dropdown_item = 2130969523;

        // 在静态块中赋值，该值不会在编译期被内联
        static {
            // Runs once, when Layout is first initialized. Layout initializes independently of Id,
            // so touching Id.env_group does not run this block.
            biz_activity_react_debug = 2130968700;
        }
    }
}
