/*
 * Re-exports resource ids from the app's one R table through nested holder classes, so exam code
 * can reach them without naming that table. Each field is assigned straight from the matching R
 * field, so nothing here is computed. The same resource can sit in more than one holder: margin5
 * is in both DimenRes and dimen, and both carry the same id. Holders whose names differ only in
 * letter case, such as Color and color or Id and id, are separate classes with different member
 * sets, so callers must use the exact case of the holder they mean.
 */
package com.solvilix.biz.exam.assistant;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.R). */
public final class ExamResources {
    /**
     * Holds the base text colour ids. Neither entry has a counterpart in the lower-case color
     * holder, so code that needs them must use this class. Resolve them through Resources or
     * ContextCompat, because the int is an id and not an ARGB value.
     */
    public static final class Color {
        public static final int color_base_text1 = com.solvilix.biz.R.color.color_base_text1;
        public static final int color_base_text3 = com.solvilix.biz.R.color.color_base_text3;
    }

    /**
     * Holds the exam palette colour ids. The green and red entries share their ids with the
     * same-named fields in color, so either holder resolves to the same resource. Only the gray
     * entry differs between the two holders: biz_exam_color_222_gray is here and
     * biz_exam_color_eee_gray is in color.
     */
    public static final class Color2 {
        public static final int biz_exam_color_222_gray = com.solvilix.biz.R.color.biz_exam_color_222_gray;
        public static final int biz_exam_color_2b8_green = com.solvilix.biz.R.color.biz_exam_color_2b8_green;
        public static final int biz_exam_color_2ba_green = com.solvilix.biz.R.color.biz_exam_color_2ba_green;
        public static final int biz_exam_color_e34_red = com.solvilix.biz.R.color.biz_exam_color_e34_red;
    }

    /**
     * Holds dimension ids. Each value is a resource reference, not a size, and must be resolved
     * through Resources (for example getDimensionPixelSize) before use in layout code. margin5 is
     * also exposed in dimen with the same id.
     */
    public static final class DimenRes {
        public static final int margin5 = com.solvilix.biz.R.dimen.margin5;
        public static final int margin7 = com.solvilix.biz.R.dimen.margin7;
        public static final int padding8 = com.solvilix.biz.R.dimen.padding8;
    }

    /**
     * Holds drawable ids for status icons. The three biz_exam_icon_no_* entries have text ids with
     * the same suffix in Strings (no_correct, no_unfinished, no_wrong). Keep those pairs in step
     * when adding another empty-state kind.
     */
    public static final class Drawable {
        public static final int biz_exam_icon_no_correct_training = com.solvilix.biz.R.drawable.biz_exam_icon_no_correct_training;
        public static final int biz_exam_icon_no_unfinished_training = com.solvilix.biz.R.drawable.biz_exam_icon_no_unfinished_training;
        public static final int biz_exam_icon_no_wrong_training = com.solvilix.biz.R.drawable.biz_exam_icon_no_wrong_training;
        public static final int biz_exam_icon_training_finished = com.solvilix.biz.R.drawable.biz_exam_icon_training_finished;
        public static final int biz_exam_icon_training_unfinished = com.solvilix.biz.R.drawable.biz_exam_icon_training_unfinished;
    }

    /**
     * Holds a single drawable id, kept apart from Drawable. Code must import this holder
     * specifically to reach it.
     */
    public static final class DrawableRes {
        public static final int biz_exam_icon_answer_cell_error = com.solvilix.biz.R.drawable.biz_exam_icon_answer_cell_error;
    }

    /**
     * Holds four icon ids named after part types. Adding another part type's icon means adding the
     * drawable to the R table and a field here, since each field only reads its R counterpart.
     */
    public static final class ExamDrawableRes {
        public static final int biz_exam_icon_part_type_composition = com.solvilix.biz.R.drawable.biz_exam_icon_part_type_composition;
        public static final int biz_exam_icon_part_type_listening = com.solvilix.biz.R.drawable.biz_exam_icon_part_type_listening;
        public static final int biz_exam_icon_part_type_reading = com.solvilix.biz.R.drawable.biz_exam_icon_part_type_reading;
        public static final int biz_exam_icon_part_type_translation = com.solvilix.biz.R.drawable.biz_exam_icon_part_type_translation;
    }

    /**
     * Holds view ids for findViewById. Ids are shared across layouts, so generic names such as
     * container, title, name or status can match views in several layouts, and the lookup has to
     * be made on the right root view. submit and toolbar_white also appear in the lower-case id
     * holder and carry the same values there.
     */
    public static final class Id {
        public static final int answer_sheet_bottom_shadow = com.solvilix.biz.R.id.answer_sheet_bottom_shadow;
        public static final int answer_sheet_container = com.solvilix.biz.R.id.answer_sheet_container;
        public static final int answer_sheet_error_hint = com.solvilix.biz.R.id.answer_sheet_error_hint;
        public static final int answer_sheet_indicator_wrapper = com.solvilix.biz.R.id.answer_sheet_indicator_wrapper;
        public static final int answer_sheet_intro = com.solvilix.biz.R.id.answer_sheet_intro;
        public static final int answer_sheet_key_board = com.solvilix.biz.R.id.answer_sheet_key_board;
        public static final int award_intro = com.solvilix.biz.R.id.award_intro;
        public static final int award_list = com.solvilix.biz.R.id.award_list;
        public static final int biz_exam_section_table_cell_edit_text = com.solvilix.biz.R.id.biz_exam_section_table_cell_edit_text;
        public static final int biz_exam_section_table_cell_label = com.solvilix.biz.R.id.biz_exam_section_table_cell_label;
        public static final int book_list = com.solvilix.biz.R.id.book_list;
        public static final int container = com.solvilix.biz.R.id.container;
        public static final int cover = com.solvilix.biz.R.id.cover;
        public static final int description = com.solvilix.biz.R.id.description;
        public static final int doing = com.solvilix.biz.R.id.doing;
        public static final int done = com.solvilix.biz.R.id.done;
        public static final int exam_analysis_article_content = com.solvilix.biz.R.id.exam_analysis_article_content;
        public static final int exam_analysis_article_indicator_wrapper = com.solvilix.biz.R.id.exam_analysis_article_indicator_wrapper;
        public static final int exam_analysis_detail = com.solvilix.biz.R.id.exam_analysis_detail;
        public static final int exam_analysis_label = com.solvilix.biz.R.id.exam_analysis_label;
        public static final int exam_item_section_table = com.solvilix.biz.R.id.exam_item_section_table;
        public static final int exam_item_section_title = com.solvilix.biz.R.id.exam_item_section_title;
        public static final int exam_list = com.solvilix.biz.R.id.exam_list;
        public static final int exam_name = com.solvilix.biz.R.id.exam_name;
        public static final int exam_part_list = com.solvilix.biz.R.id.exam_part_list;
        public static final int exam_sections = com.solvilix.biz.R.id.exam_sections;
        public static final int exercise_media_btn = com.solvilix.biz.R.id.exercise_media_btn;
        public static final int exercise_progress_bar = com.solvilix.biz.R.id.exercise_progress_bar;
        public static final int exercise_quit = com.solvilix.biz.R.id.exercise_quit;
        public static final int exercise_time_indicator = com.solvilix.biz.R.id.exercise_time_indicator;
        public static final int exercise_waves_view = com.solvilix.biz.R.id.exercise_waves_view;
        public static final int exit = com.solvilix.biz.R.id.exit;
        public static final int go_training = com.solvilix.biz.R.id.go_training;
        public static final int go_training_intro = com.solvilix.biz.R.id.go_training_intro;
        public static final int indicator = com.solvilix.biz.R.id.indicator;
        public static final int indicator_wrapper = com.solvilix.biz.R.id.indicator_wrapper;
        public static final int intro = com.solvilix.biz.R.id.intro;
        public static final int name = com.solvilix.biz.R.id.name;
        public static final int no_training_container = com.solvilix.biz.R.id.no_training_container;
        public static final int no_training_image = com.solvilix.biz.R.id.no_training_image;
        public static final int no_training_info = com.solvilix.biz.R.id.no_training_info;
        public static final int progress = com.solvilix.biz.R.id.progress;
        public static final int redo = com.solvilix.biz.R.id.redo;
        public static final int score = com.solvilix.biz.R.id.score;
        public static final int status = com.solvilix.biz.R.id.status;
        public static final int submit = com.solvilix.biz.R.id.submit;
        public static final int title = com.solvilix.biz.R.id.title;
        public static final int toolbar_white = com.solvilix.biz.R.id.toolbar_white;
        public static final int training_intro = com.solvilix.biz.R.id.training_intro;
        public static final int training_intro_icon = com.solvilix.biz.R.id.training_intro_icon;
        public static final int uncompleted_training = com.solvilix.biz.R.id.uncompleted_training;
        public static final int uncompleted_training_num = com.solvilix.biz.R.id.uncompleted_training_num;
    }

    /**
     * Holds layout ids for setContentView or a LayoutInflater. Layout ids are spread over Layout,
     * Layout2 and layout, and none of the listed entries repeats across them, so a search for one
     * must cover all three holders.
     */
    public static final class Layout {
        public static final int biz_exam_activity_answer_sheet = com.solvilix.biz.R.layout.biz_exam_activity_answer_sheet;
        public static final int biz_exam_activity_image_select = com.solvilix.biz.R.layout.biz_exam_activity_image_select;
        public static final int biz_exam_item_answer_keyboard = com.solvilix.biz.R.layout.biz_exam_item_answer_keyboard;
        public static final int biz_exam_item_listening_answer_sheet = com.solvilix.biz.R.layout.biz_exam_item_listening_answer_sheet;
        public static final int biz_exam_item_training_book_list = com.solvilix.biz.R.layout.biz_exam_item_training_book_list;
        public static final int biz_exam_item_training_exam_list = com.solvilix.biz.R.layout.biz_exam_item_training_exam_list;
        public static final int biz_exam_item_training_exam_section_list = com.solvilix.biz.R.layout.biz_exam_item_training_exam_section_list;
        public static final int biz_exam_layout_training_exam_detail = com.solvilix.biz.R.layout.biz_exam_layout_training_exam_detail;
    }

    /**
     * Holds more screen and item layouts. biz_exam_activity_training_book_list here and
     * biz_exam_item_training_book_list in Layout are different resources, so both the holder and
     * the full name must match what the caller expects.
     */
    public static final class Layout2 {
        public static final int biz_exam_activity_analysis = com.solvilix.biz.R.layout.biz_exam_activity_analysis;
        public static final int biz_exam_activity_analysis_article = com.solvilix.biz.R.layout.biz_exam_activity_analysis_article;
        public static final int biz_exam_activity_exam_detail = com.solvilix.biz.R.layout.biz_exam_activity_exam_detail;
        public static final int biz_exam_activity_exam_list = com.solvilix.biz.R.layout.biz_exam_activity_exam_list;
        public static final int biz_exam_activity_listening_exercise = com.solvilix.biz.R.layout.biz_exam_activity_listening_exercise;
        public static final int biz_exam_activity_training_book_list = com.solvilix.biz.R.layout.biz_exam_activity_training_book_list;
        public static final int biz_exam_activity_training_detail = com.solvilix.biz.R.layout.biz_exam_activity_training_detail;
        public static final int biz_exam_item_analysis = com.solvilix.biz.R.layout.biz_exam_item_analysis;
        public static final int biz_exam_item_award_intro_list = com.solvilix.biz.R.layout.biz_exam_item_award_intro_list;
        public static final int biz_exam_item_exam_list = com.solvilix.biz.R.layout.biz_exam_item_exam_list;
        public static final int biz_exam_item_exam_part_list = com.solvilix.biz.R.layout.biz_exam_item_exam_part_list;
        public static final int biz_exam_item_related_news_list = com.solvilix.biz.R.layout.biz_exam_item_related_news_list;
        public static final int biz_exam_item_section = com.solvilix.biz.R.layout.biz_exam_item_section;
        public static final int biz_exam_item_section_table_cell = com.solvilix.biz.R.layout.biz_exam_item_section_table_cell;
    }

    /**
     * Holds menu ids for MenuInflater.inflate. Menu, Menu2 and menu hold four different menus
     * between them, with none repeated, and this holder has only the answer sheet's entry.
     */
    public static final class Menu {
        public static final int biz_exam_actionbar_answer_sheet = com.solvilix.biz.R.menu.biz_exam_actionbar_answer_sheet;
    }

    public static final class Menu2 {
        public static final int biz_exam_actionbar_analysis_redo = com.solvilix.biz.R.menu.biz_exam_actionbar_analysis_redo;
        public static final int biz_exam_actionbar_exam_list = com.solvilix.biz.R.menu.biz_exam_actionbar_exam_list;
    }

    /**
     * Holds one string id. The other text ids are in Strings, so both holders must be checked when
     * looking for a label.
     */
    public static final class StringRes {
        public static final int biz_exam_label_exam_assistant = com.solvilix.biz.R.string.biz_exam_label_exam_assistant;
    }

    /**
     * Holds empty-state text ids, each matched by a same-suffixed icon in Drawable. Resolve them
     * with getString or setText(int), never by printing the int, which would show the numeric id.
     */
    public static final class Strings {
        public static final int biz_exam_text_no_correct_training = com.solvilix.biz.R.string.biz_exam_text_no_correct_training;
        public static final int biz_exam_text_no_unfinished_training = com.solvilix.biz.R.string.biz_exam_text_no_unfinished_training;
        public static final int biz_exam_text_no_wrong_training = com.solvilix.biz.R.string.biz_exam_text_no_wrong_training;
    }

    /**
     * Holds the attribute array and indexes for the AnswerSectionView custom attributes. Pass the
     * array to obtainStyledAttributes and read each attribute from the returned TypedArray at its
     * int index with the matching getter, then recycle the TypedArray. The int[] field refers to
     * the same array object as R's field, so writing into it would change R's array as well.
     */
    public static final class Styleable {
        public static final int[] biz_exam_AnswerSectionView = com.solvilix.biz.R.styleable.biz_exam_AnswerSectionView;
        public static final int biz_exam_AnswerSectionView_biz_exam_autoNext = com.solvilix.biz.R.styleable.biz_exam_AnswerSectionView_biz_exam_autoNext;
        public static final int biz_exam_AnswerSectionView_biz_exam_columnsNum = com.solvilix.biz.R.styleable.biz_exam_AnswerSectionView_biz_exam_columnsNum;
        public static final int biz_exam_AnswerSectionView_biz_exam_space = com.solvilix.biz.R.styleable.biz_exam_AnswerSectionView_biz_exam_space;
        public static final int biz_exam_AnswerSectionView_biz_exam_tableCellLayoutId = com.solvilix.biz.R.styleable.biz_exam_AnswerSectionView_biz_exam_tableCellLayoutId;
    }

    /**
     * Is a lower-case holder separate from Color. Of its entries, only color_base_bg1 and
     * biz_exam_color_eee_gray are not also in Color2; the three shared entries read the same R
     * fields and so hold equal ids.
     */
    public static final class color {
        public static final int biz_exam_color_2b8_green = com.solvilix.biz.R.color.biz_exam_color_2b8_green;
        public static final int biz_exam_color_2ba_green = com.solvilix.biz.R.color.biz_exam_color_2ba_green;
        public static final int biz_exam_color_e34_red = com.solvilix.biz.R.color.biz_exam_color_e34_red;
        public static final int biz_exam_color_eee_gray = com.solvilix.biz.R.color.biz_exam_color_eee_gray;
        public static final int color_base_bg1 = com.solvilix.biz.R.color.color_base_bg1;
    }

    /**
     * Holds dimension ids. margin5 equals DimenRes.margin5 because both read R.dimen.margin5. Each
     * value is an id rather than pixels and must be resolved through Resources before use.
     */
    public static final class dimen {
        public static final int height130 = com.solvilix.biz.R.dimen.height130;
        public static final int margin5 = com.solvilix.biz.R.dimen.margin5;
        public static final int width2 = com.solvilix.biz.R.dimen.width2;
        public static final int width20 = com.solvilix.biz.R.dimen.width20;
    }

    /**
     * Holds three drawable ids: two listening wave frames, numbered 1 and 2, and the reading
     * timing icon.
     */
    public static final class drawable {
        public static final int biz_exam_icon_listening_mock_wave_1 = com.solvilix.biz.R.drawable.biz_exam_icon_listening_mock_wave_1;
        public static final int biz_exam_icon_listening_mock_wave_2 = com.solvilix.biz.R.drawable.biz_exam_icon_listening_mock_wave_2;
        public static final int biz_exam_icon_reading_timing = com.solvilix.biz.R.drawable.biz_exam_icon_reading_timing;
    }

    /**
     * Holds more view ids. submit and toolbar_white repeat fields of Id and hold the same ids, so
     * it does not matter which holder is used for those two.
     */
    public static final class id {
        public static final int add_photo = com.solvilix.biz.R.id.add_photo;
        public static final int article = com.solvilix.biz.R.id.article;
        public static final int edit_score = com.solvilix.biz.R.id.edit_score;
        public static final int exam_analysis_all_question_count = com.solvilix.biz.R.id.exam_analysis_all_question_count;
        public static final int exam_analysis_answer_count = com.solvilix.biz.R.id.exam_analysis_answer_count;
        public static final int exam_analysis_detail_btn_exercise = com.solvilix.biz.R.id.exam_analysis_detail_btn_exercise;
        public static final int exam_analysis_detail_exercise_container = com.solvilix.biz.R.id.exam_analysis_detail_exercise_container;
        public static final int exam_analysis_detail_label = com.solvilix.biz.R.id.exam_analysis_detail_label;
        public static final int exam_analysis_detail_note = com.solvilix.biz.R.id.exam_analysis_detail_note;
        public static final int exam_analysis_indicator_wrapper = com.solvilix.biz.R.id.exam_analysis_indicator_wrapper;
        public static final int exam_analysis_list_recycler = com.solvilix.biz.R.id.exam_analysis_list_recycler;
        public static final int exam_analysis_rank = com.solvilix.biz.R.id.exam_analysis_rank;
        public static final int exam_analysis_right_answer_count = com.solvilix.biz.R.id.exam_analysis_right_answer_count;
        public static final int exam_analysis_right_answer_progress = com.solvilix.biz.R.id.exam_analysis_right_answer_progress;
        public static final int exam_analysis_score = com.solvilix.biz.R.id.exam_analysis_score;
        public static final int exam_analysis_show_all_item = com.solvilix.biz.R.id.exam_analysis_show_all_item;
        public static final int exam_analysis_wrong_answer_list = com.solvilix.biz.R.id.exam_analysis_wrong_answer_list;
        public static final int exam_cover = com.solvilix.biz.R.id.exam_cover;
        public static final int exam_finish = com.solvilix.biz.R.id.exam_finish;
        public static final int exam_timer = com.solvilix.biz.R.id.exam_timer;
        public static final int exercise_intro_decor = com.solvilix.biz.R.id.exercise_intro_decor;
        public static final int exercise_intro_score = com.solvilix.biz.R.id.exercise_intro_score;
        public static final int exercise_intro_title = com.solvilix.biz.R.id.exercise_intro_title;
        public static final int photo_container = com.solvilix.biz.R.id.photo_container;
        public static final int submit = com.solvilix.biz.R.id.submit;
        public static final int toolbar_white = com.solvilix.biz.R.id.toolbar_white;
        public static final int total_score = com.solvilix.biz.R.id.total_score;
    }

    /**
     * Holds layout ids that appear in neither Layout nor Layout2; pass them to setContentView or
     * to an inflater like the others.
     */
    public static final class layout {
        public static final int biz_exam_activity_analysis_detail = com.solvilix.biz.R.layout.biz_exam_activity_analysis_detail;
        public static final int biz_exam_activity_analysis_list = com.solvilix.biz.R.layout.biz_exam_activity_analysis_list;
        public static final int biz_exam_activity_base_writing_grade = com.solvilix.biz.R.layout.biz_exam_activity_base_writing_grade;
        public static final int biz_exam_activity_base_writing_timing = com.solvilix.biz.R.layout.biz_exam_activity_base_writing_timing;
        public static final int biz_exam_activity_base_writing_upload_photo = com.solvilix.biz.R.layout.biz_exam_activity_base_writing_upload_photo;
        public static final int biz_exam_item_exercise_intro = com.solvilix.biz.R.layout.biz_exam_item_exercise_intro;
        public static final int biz_exam_layout_analysis_header = com.solvilix.biz.R.layout.biz_exam_layout_analysis_header;
    }

    /**
     * Holds the single menu id for the analysis detail screen.
     */
    public static final class menu {
        public static final int biz_exam_menu_analysis_detail = com.solvilix.biz.R.menu.biz_exam_menu_analysis_detail;
    }

    /**
     * Holds the attribute array and indexes for ArcProgressView, used in the same way as
     * Styleable: obtain a TypedArray with the array and read each attribute at its index. As
     * there, the array reference is shared with R rather than being a separate copy.
     */
    public static final class styleable {
        public static final int[] biz_exam_ArcProgressView = com.solvilix.biz.R.styleable.biz_exam_ArcProgressView;
        public static final int biz_exam_ArcProgressView_biz_exam_max = com.solvilix.biz.R.styleable.biz_exam_ArcProgressView_biz_exam_max;
        public static final int biz_exam_ArcProgressView_biz_exam_progress = com.solvilix.biz.R.styleable.biz_exam_ArcProgressView_biz_exam_progress;
        public static final int biz_exam_ArcProgressView_biz_exam_progressBackgroundColor = com.solvilix.biz.R.styleable.biz_exam_ArcProgressView_biz_exam_progressBackgroundColor;
        public static final int biz_exam_ArcProgressView_biz_exam_progressColor = com.solvilix.biz.R.styleable.biz_exam_ArcProgressView_biz_exam_progressColor;
        public static final int biz_exam_ArcProgressView_biz_exam_progressWidth = com.solvilix.biz.R.styleable.biz_exam_ArcProgressView_biz_exam_progressWidth;
    }
}
