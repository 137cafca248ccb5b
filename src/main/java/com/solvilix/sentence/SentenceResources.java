/*
 * Gathers resource ids under nested classes by kind, each constant copying the same-named field of
 * com.solvilix.sentence.R when its class loads. Several kinds are split over more than one class:
 * ids over IdRes, IdRes2 and id; layouts over Layout, LayoutRes, LayoutRes2 and layout; colors
 * over ColorRes, ColorRes2 and color; strings over StringRes and string. A name found in two
 * classes reads the same R field, so the choice of class never changes the value. Every constant
 * is an id to be resolved through Android's Resources or an inflater, not the color, size or text
 * itself.
 */
package com.solvilix.sentence;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.sentence.R). */
public final class SentenceResources {
    /**
     * Holds a single color id; color.color_298_green further down reads the same R field, so the
     * two are equal and either may be passed where a color resource id is expected.
     */
    public static final class ColorRes {
        /**
         * This is a resource id, not an ARGB value. It must go through ContextCompat.getColor or
         * Resources.getColor before reaching a call such as setTextColor, which would otherwise
         * read the id's bits as a color.
         */
        public static final int color_298_green = com.solvilix.sentence.R.color.color_298_green;
    }

    /**
     * Seven more color ids, none of which repeats a name from ColorRes or color.
     */
    public static final class ColorRes2 {
        public static final int color_1b9_cyan = com.solvilix.sentence.R.color.color_1b9_cyan;
        /**
         * color_298_cyan here and color_298_green in ColorRes are separate R.color fields, so
         * changing one resource leaves the other as it is.
         */
        public static final int color_298_cyan = com.solvilix.sentence.R.color.color_298_cyan;
        public static final int color_7ca_cyan = com.solvilix.sentence.R.color.color_7ca_cyan;
        public static final int color_cc7_yellow = com.solvilix.sentence.R.color.color_cc7_yellow;
        public static final int color_eee_white = com.solvilix.sentence.R.color.color_eee_white;
        public static final int color_f86_red = com.solvilix.sentence.R.color.color_f86_red;
        public static final int color_ffffff_white = com.solvilix.sentence.R.color.color_ffffff_white;
    }

    /**
     * Dimension ids. The size itself comes from Resources.getDimensionPixelSize or getDimension,
     * which scale the stored value for the screen's density; the id is no length at all.
     */
    public static final class DimenRes {
        public static final int width1 = com.solvilix.sentence.R.dimen.width1;
        public static final int width2 = com.solvilix.sentence.R.dimen.width2;
        public static final int width5 = com.solvilix.sentence.R.dimen.width5;
    }

    /**
     * Drawable ids for image calls such as ImageView.setImageResource; this is the only drawable
     * group in the class.
     */
    public static final class DrawableRes2 {
        public static final int biz_sentence_icon_begin = com.solvilix.sentence.R.drawable.biz_sentence_icon_begin;
        public static final int biz_sentence_icon_record = com.solvilix.sentence.R.drawable.biz_sentence_icon_record;
        public static final int biz_sentence_icon_stop = com.solvilix.sentence.R.drawable.biz_sentence_icon_stop;
    }

    /**
     * View ids looked up with findViewById. content, phrase_def, phrase_text, empty_text, next,
     * sound and translation also occur in IdRes2 or id, each copy reading the same R.id field.
     */
    public static final class IdRes {
        public static final int author = com.solvilix.sentence.R.id.author;
        /**
         * IdRes.content, IdRes2.content and id.content all equal R.id.content, so findViewById
         * with any of them finds the same view in a given layout.
         */
        public static final int content = com.solvilix.sentence.R.id.content;
        public static final int edit = com.solvilix.sentence.R.id.edit;
        public static final int empty_container = com.solvilix.sentence.R.id.empty_container;
        public static final int empty_text = com.solvilix.sentence.R.id.empty_text;
        public static final int example_layout_content = com.solvilix.sentence.R.id.example_layout_content;
        public static final int example_layout_divider = com.solvilix.sentence.R.id.example_layout_divider;
        public static final int explore_example_list = com.solvilix.sentence.R.id.explore_example_list;
        public static final int explore_making = com.solvilix.sentence.R.id.explore_making;
        public static final int next = com.solvilix.sentence.R.id.next;
        public static final int note = com.solvilix.sentence.R.id.note;
        /**
         * The same value as R2.id.panel, both copied from R.id.panel.
         */
        public static final int panel = com.solvilix.sentence.R.id.panel;
        public static final int phrase_def = com.solvilix.sentence.R.id.phrase_def;
        public static final int phrase_layout_divider = com.solvilix.sentence.R.id.phrase_layout_divider;
        public static final int phrase_layout_phrase_assist = com.solvilix.sentence.R.id.phrase_layout_phrase_assist;
        public static final int phrase_layout_word_phrase = com.solvilix.sentence.R.id.phrase_layout_word_phrase;
        public static final int phrase_text = com.solvilix.sentence.R.id.phrase_text;
        public static final int sentence_phrase = com.solvilix.sentence.R.id.sentence_phrase;
        public static final int sound = com.solvilix.sentence.R.id.sound;
        public static final int summary_list = com.solvilix.sentence.R.id.summary_list;
        public static final int translate = com.solvilix.sentence.R.id.translate;
        public static final int translation = com.solvilix.sentence.R.id.translation;
    }

    /**
     * The largest id group. findViewById with one of these ids returns null when the inflated
     * layout has no view carrying it, since nothing here ties an id to a particular layout.
     */
    public static final class IdRes2 {
        public static final int add_img = com.solvilix.sentence.R.id.add_img;
        public static final int add_text = com.solvilix.sentence.R.id.add_text;
        public static final int add_translate = com.solvilix.sentence.R.id.add_translate;
        public static final int arrow = com.solvilix.sentence.R.id.arrow;
        public static final int articles = com.solvilix.sentence.R.id.articles;
        public static final int book_articles_info = com.solvilix.sentence.R.id.book_articles_info;
        public static final int book_comment_list = com.solvilix.sentence.R.id.book_comment_list;
        public static final int book_list = com.solvilix.sentence.R.id.book_list;
        public static final int btn_choose_course = com.solvilix.sentence.R.id.btn_choose_course;
        public static final int btn_home_course_all_lesson = com.solvilix.sentence.R.id.btn_home_course_all_lesson;
        public static final int btn_home_course_help_close_container = com.solvilix.sentence.R.id.btn_home_course_help_close_container;
        public static final int btn_home_course_help_container = com.solvilix.sentence.R.id.btn_home_course_help_container;
        public static final int btn_home_course_help_more = com.solvilix.sentence.R.id.btn_home_course_help_more;
        public static final int btn_home_course_my_lesson = com.solvilix.sentence.R.id.btn_home_course_my_lesson;
        public static final int check_status = com.solvilix.sentence.R.id.check_status;
        public static final int container = com.solvilix.sentence.R.id.container;
        public static final int content = com.solvilix.sentence.R.id.content;
        public static final int desp_content = com.solvilix.sentence.R.id.desp_content;
        public static final int edit_sentence = com.solvilix.sentence.R.id.edit_sentence;
        public static final int edit_translate = com.solvilix.sentence.R.id.edit_translate;
        public static final int empty_text = com.solvilix.sentence.R.id.empty_text;
        public static final int first_phrase = com.solvilix.sentence.R.id.first_phrase;
        public static final int home_container = com.solvilix.sentence.R.id.home_container;
        public static final int home_fragment_container = com.solvilix.sentence.R.id.home_fragment_container;
        public static final int image_home_course_cover = com.solvilix.sentence.R.id.image_home_course_cover;
        public static final int img_code = com.solvilix.sentence.R.id.img_code;
        public static final int img_code_footer = com.solvilix.sentence.R.id.img_code_footer;
        public static final int indicator_wrapper = com.solvilix.sentence.R.id.indicator_wrapper;
        public static final int iv_home_course_studying = com.solvilix.sentence.R.id.iv_home_course_studying;
        public static final int layout_home_course_choose = com.solvilix.sentence.R.id.layout_home_course_choose;
        public static final int layout_home_course_learn = com.solvilix.sentence.R.id.layout_home_course_learn;
        public static final int layout_home_course_learn_help = com.solvilix.sentence.R.id.layout_home_course_learn_help;
        public static final int learning_mode_complex = com.solvilix.sentence.R.id.learning_mode_complex;
        public static final int learning_mode_simple = com.solvilix.sentence.R.id.learning_mode_simple;
        public static final int loading = com.solvilix.sentence.R.id.loading;
        public static final int pb_home_course_book = com.solvilix.sentence.R.id.pb_home_course_book;
        public static final int phrase_container = com.solvilix.sentence.R.id.phrase_container;
        public static final int phrase_def = com.solvilix.sentence.R.id.phrase_def;
        public static final int phrase_text = com.solvilix.sentence.R.id.phrase_text;
        public static final int progress = com.solvilix.sentence.R.id.progress;
        public static final int publish = com.solvilix.sentence.R.id.publish;
        public static final int quota = com.solvilix.sentence.R.id.quota;
        public static final int quota_list = com.solvilix.sentence.R.id.quota_list;
        public static final int sentence_pen = com.solvilix.sentence.R.id.sentence_pen;
        public static final int text_home_course_book_title = com.solvilix.sentence.R.id.text_home_course_book_title;
        public static final int translation_contrainer = com.solvilix.sentence.R.id.translation_contrainer;
        public static final int translation_pen = com.solvilix.sentence.R.id.translation_pen;
        public static final int tv_home_course_boob_progress_indicator = com.solvilix.sentence.R.id.tv_home_course_boob_progress_indicator;
    }

    /**
     * One layout id, kept apart from LayoutRes, LayoutRes2 and layout; it is inflated like the
     * rest, for example by LayoutInflater.inflate.
     */
    public static final class Layout {
        public static final int biz_sentence_network_failure_toast = com.solvilix.sentence.R.layout.biz_sentence_network_failure_toast;
    }

    /**
     * Layout ids. None of them repeats a name in LayoutRes2, Layout or layout, so each layout
     * resource is reachable through exactly one group of this class.
     */
    public static final class LayoutRes {
        public static final int biz_sentence_fragment_sentence_phrase = com.solvilix.sentence.R.layout.biz_sentence_fragment_sentence_phrase;
        public static final int biz_sentence_fragment_summary = com.solvilix.sentence.R.layout.biz_sentence_fragment_summary;
        public static final int biz_sentence_item_sentence_example = com.solvilix.sentence.R.layout.biz_sentence_item_sentence_example;
        /**
         * biz_sentence_item_sentence_phrase_new here and biz_sentence_item_sentence_phrase in
         * LayoutRes2 are two separate R fields, so switching between them changes which layout is
         * inflated.
         */
        public static final int biz_sentence_item_sentence_phrase_new = com.solvilix.sentence.R.layout.biz_sentence_item_sentence_phrase_new;
        public static final int biz_sentence_layout_explore_example = com.solvilix.sentence.R.layout.biz_sentence_layout_explore_example;
        public static final int biz_sentence_layout_explore_example_header = com.solvilix.sentence.R.layout.biz_sentence_layout_explore_example_header;
        public static final int biz_sentence_summary_item = com.solvilix.sentence.R.layout.biz_sentence_summary_item;
    }

    /**
     * The largest layout group. An id passed to setContentView replaces an activity's whole
     * content, while one passed to LayoutInflater.inflate only builds a view tree that the caller
     * must attach.
     */
    public static final class LayoutRes2 {
        public static final int biz_sentence_activity_learning_mode = com.solvilix.sentence.R.layout.biz_sentence_activity_learning_mode;
        public static final int biz_sentence_activity_learning_quota = com.solvilix.sentence.R.layout.biz_sentence_activity_learning_quota;
        public static final int biz_sentence_activity_main = com.solvilix.sentence.R.layout.biz_sentence_activity_main;
        public static final int biz_sentence_activity_my_book = com.solvilix.sentence.R.layout.biz_sentence_activity_my_book;
        public static final int biz_sentence_activity_network_failure = com.solvilix.sentence.R.layout.biz_sentence_activity_network_failure;
        public static final int biz_sentence_activity_new_book_comment = com.solvilix.sentence.R.layout.biz_sentence_activity_new_book_comment;
        public static final int biz_sentence_activity_sentence_making = com.solvilix.sentence.R.layout.biz_sentence_activity_sentence_making;
        public static final int biz_sentence_activity_server_failure = com.solvilix.sentence.R.layout.biz_sentence_activity_server_failure;
        public static final int biz_sentence_footer_book_articles = com.solvilix.sentence.R.layout.biz_sentence_footer_book_articles;
        public static final int biz_sentence_fragment_book_articles = com.solvilix.sentence.R.layout.biz_sentence_fragment_book_articles;
        public static final int biz_sentence_fragment_book_comment = com.solvilix.sentence.R.layout.biz_sentence_fragment_book_comment;
        public static final int biz_sentence_fragment_book_description = com.solvilix.sentence.R.layout.biz_sentence_fragment_book_description;
        /**
         * biz_sentence_fragment_home and the next entry differ only by a suffix, yet they are
         * distinct R.layout fields with their own ids.
         */
        public static final int biz_sentence_fragment_home = com.solvilix.sentence.R.layout.biz_sentence_fragment_home;
        public static final int biz_sentence_fragment_home_course = com.solvilix.sentence.R.layout.biz_sentence_fragment_home_course;
        public static final int biz_sentence_header_book_articles = com.solvilix.sentence.R.layout.biz_sentence_header_book_articles;
        public static final int biz_sentence_item_sentence_phrase = com.solvilix.sentence.R.layout.biz_sentence_item_sentence_phrase;
        public static final int biz_sentence_item_userbook_footer = com.solvilix.sentence.R.layout.biz_sentence_item_userbook_footer;
        public static final int biz_sentence_quota_item = com.solvilix.sentence.R.layout.biz_sentence_quota_item;
    }

    /**
     * Menu ids for MenuInflater.inflate; inflating adds the items to the menu passed in without
     * clearing any already there.
     */
    public static final class MenuRes {
        public static final int biz_sentence_actionbar_new_book_comment = com.solvilix.sentence.R.menu.biz_sentence_actionbar_new_book_comment;
        public static final int biz_sentence_actionbar_new_sentence = com.solvilix.sentence.R.menu.biz_sentence_actionbar_new_sentence;
    }

    /**
     * String ids read by Context.getString or passed to setText(int).
     * text_review_interpret_alert_cancel is the same R field as
     * R2.string.text_review_interpret_alert_cancel, so both give one value.
     */
    public static final class StringRes {
        public static final int text_book_articles_info = com.solvilix.sentence.R.string.text_book_articles_info;
        public static final int text_ok = com.solvilix.sentence.R.string.text_ok;
        public static final int text_quota_set_warning = com.solvilix.sentence.R.string.text_quota_set_warning;
        public static final int text_quota_title = com.solvilix.sentence.R.string.text_quota_title;
        public static final int text_review_interpret_alert_cancel = com.solvilix.sentence.R.string.text_review_interpret_alert_cancel;
        public static final int text_setting_success = com.solvilix.sentence.R.string.text_setting_success;
    }

    /**
     * Lower-case color group. color_298_green equals ColorRes.color_298_green, and
     * color_base_text2 occurs only here.
     */
    public static final class color {
        public static final int color_298_green = com.solvilix.sentence.R.color.color_298_green;
        public static final int color_base_text2 = com.solvilix.sentence.R.color.color_base_text2;
    }

    /**
     * A third id group. container, content, next, sound and translation repeat names from IdRes or
     * IdRes2, so they hold the same values as those entries.
     */
    public static final class id {
        public static final int container = com.solvilix.sentence.R.id.container;
        public static final int content = com.solvilix.sentence.R.id.content;
        public static final int description = com.solvilix.sentence.R.id.description;
        public static final int icon = com.solvilix.sentence.R.id.icon;
        public static final int learning_init_container = com.solvilix.sentence.R.id.learning_init_container;
        public static final int learning_main_container = com.solvilix.sentence.R.id.learning_main_container;
        public static final int next = com.solvilix.sentence.R.id.next;
        public static final int sliding_tabs = com.solvilix.sentence.R.id.sliding_tabs;
        public static final int sound = com.solvilix.sentence.R.id.sound;
        public static final int tab_label = com.solvilix.sentence.R.id.tab_label;
        public static final int tip = com.solvilix.sentence.R.id.tip;
        public static final int tip_container = com.solvilix.sentence.R.id.tip_container;
        public static final int title = com.solvilix.sentence.R.id.title;
        public static final int translation = com.solvilix.sentence.R.id.translation;
        public static final int widget_container = com.solvilix.sentence.R.id.widget_container;
    }

    /**
     * Four more layout ids, each unique across this class's layout groups.
     */
    public static final class layout {
        public static final int biz_sentence_fragment_explore = com.solvilix.sentence.R.layout.biz_sentence_fragment_explore;
        public static final int biz_sentence_fragment_introduction = com.solvilix.sentence.R.layout.biz_sentence_fragment_introduction;
        public static final int biz_sentence_fragment_learning = com.solvilix.sentence.R.layout.biz_sentence_fragment_learning;
        public static final int biz_sentence_menu_tab = com.solvilix.sentence.R.layout.biz_sentence_menu_tab;
    }

    /**
     * Further string ids; none of them appears in StringRes.
     */
    public static final class string {
        public static final int text_review_explore_fail_hint = com.solvilix.sentence.R.string.text_review_explore_fail_hint;
        public static final int text_tip_review_finished = com.solvilix.sentence.R.string.text_tip_review_finished;
        public static final int text_tip_review_test = com.solvilix.sentence.R.string.text_tip_review_test;
    }
}
