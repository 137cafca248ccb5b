/*
 * Re-exposes this module's generated R ids in nested classes by resource kind. Each field holds
 * the same value as the R field it names, so Resources2.Ids.x and R.id.x reach the same resource.
 * Entries in every class are in alphabetical order. Java initializes each nested class on its
 * first use, reading its R fields at that point.
 */
package com.solvilix.biz.exam.training;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.exam.training.R). */
public final class Resources2 {
    /**
     * These are color resource ids, not color values. Resolve one first, for example with
     * ContextCompat.getColor(context, id), before passing it to an int-color setter such as
     * CircleSeekBar.setCircleColor or setCircleProgressColor; otherwise the setter paints with the
     * id's bits.
     */
    public static final class Colors {
        public static final int biz_exam_training_color_2ba_green = com.solvilix.biz.exam.training.R.color.biz_exam_training_color_2ba_green;
        public static final int biz_exam_training_color_fc1_orange = com.solvilix.biz.exam.training.R.color.biz_exam_training_color_fc1_orange;
        public static final int color_2ba_green_186_green = com.solvilix.biz.exam.training.R.color.color_2ba_green_186_green;
        public static final int color_base_bg3 = com.solvilix.biz.exam.training.R.color.color_base_bg3;
        public static final int color_base_text1 = com.solvilix.biz.exam.training.R.color.color_base_text1;
        public static final int color_base_text3 = com.solvilix.biz.exam.training.R.color.color_base_text3;
    }

    /**
     * These are dimension resource ids, not sizes. getResources().getDimensionPixelSize(id) turns
     * one into whole pixels for the current density, and getDimension keeps the fraction.
     */
    public static final class Dimens {
        public static final int margin5 = com.solvilix.biz.exam.training.R.dimen.margin5;
        public static final int margin7 = com.solvilix.biz.exam.training.R.dimen.margin7;
    }

    /**
     * These are drawable resource ids. HintPopupBuilder.setIcon and setCloseIcon take a Drawable,
     * so load it first, for example with ContextCompat.getDrawable(context, id).
     * ImageView.setImageResource accepts the id directly.
     */
    public static final class Drawables {
        public static final int biz_exam_training_icon_analysis = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_analysis;
        public static final int biz_exam_training_icon_answer_cell_error = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_answer_cell_error;
        public static final int biz_exam_training_icon_big_bulb_hint = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_big_bulb_hint;
        public static final int biz_exam_training_icon_hint_close = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_hint_close;
        public static final int biz_exam_training_icon_info = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_info;
        public static final int biz_exam_training_icon_part_listening = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_part_listening;
        public static final int biz_exam_training_icon_part_reading = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_part_reading;
        public static final int biz_exam_training_icon_part_translation = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_part_translation;
        public static final int biz_exam_training_icon_part_writing = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_part_writing;
        public static final int biz_exam_training_icon_pause = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_pause;
        public static final int biz_exam_training_icon_play = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_play;
        public static final int biz_exam_training_icon_question = com.solvilix.biz.exam.training.R.drawable.biz_exam_training_icon_question;
    }

    /**
     * These are view ids for findViewById on an inflated layout or activity. The lookup returns
     * null when the searched tree has no view with the id, so a stale id fails only where its
     * result is used. When several views share an id, the first match in the tree is returned.
     */
    public static final class Ids {
        public static final int analysis_btn_check_grade = com.solvilix.biz.exam.training.R.id.analysis_btn_check_grade;
        public static final int analysis_list_expand = com.solvilix.biz.exam.training.R.id.analysis_list_expand;
        public static final int biz_exam_part_iv_icon = com.solvilix.biz.exam.training.R.id.biz_exam_part_iv_icon;
        public static final int biz_exam_part_iv_status = com.solvilix.biz.exam.training.R.id.biz_exam_part_iv_status;
        public static final int biz_exam_part_progress = com.solvilix.biz.exam.training.R.id.biz_exam_part_progress;
        public static final int biz_exam_part_tv_intro = com.solvilix.biz.exam.training.R.id.biz_exam_part_tv_intro;
        public static final int biz_exam_part_tv_name = com.solvilix.biz.exam.training.R.id.biz_exam_part_tv_name;
        public static final int biz_exam_part_tv_status = com.solvilix.biz.exam.training.R.id.biz_exam_part_tv_status;
        public static final int biz_exam_training_section_table_cell_edit_text = com.solvilix.biz.exam.training.R.id.biz_exam_training_section_table_cell_edit_text;
        public static final int biz_exam_training_section_table_cell_label = com.solvilix.biz.exam.training.R.id.biz_exam_training_section_table_cell_label;
        public static final int check_grade_btn_submit = com.solvilix.biz.exam.training.R.id.check_grade_btn_submit;
        public static final int check_grade_et_grade_input = com.solvilix.biz.exam.training.R.id.check_grade_et_grade_input;
        public static final int check_grade_tv_grade_standard = com.solvilix.biz.exam.training.R.id.check_grade_tv_grade_standard;
        public static final int exam_assistant_exam_list_rv = com.solvilix.biz.exam.training.R.id.exam_assistant_exam_list_rv;
        public static final int exam_assistant_iv_exam_status = com.solvilix.biz.exam.training.R.id.exam_assistant_iv_exam_status;
        public static final int exam_assistant_layout_advice_top = com.solvilix.biz.exam.training.R.id.exam_assistant_layout_advice_top;
        public static final int exam_assistant_layout_exam_item = com.solvilix.biz.exam.training.R.id.exam_assistant_layout_exam_item;
        public static final int exam_assistant_layout_exam_parts = com.solvilix.biz.exam.training.R.id.exam_assistant_layout_exam_parts;
        public static final int exam_assistant_tv_advices_bottom = com.solvilix.biz.exam.training.R.id.exam_assistant_tv_advices_bottom;
        public static final int exam_assistant_tv_advices_top = com.solvilix.biz.exam.training.R.id.exam_assistant_tv_advices_top;
        public static final int exam_assistant_tv_exam_name = com.solvilix.biz.exam.training.R.id.exam_assistant_tv_exam_name;
        public static final int exam_assistant_tv_exam_status = com.solvilix.biz.exam.training.R.id.exam_assistant_tv_exam_status;
        public static final int exam_item_divider = com.solvilix.biz.exam.training.R.id.exam_item_divider;
        public static final int exam_item_head_title = com.solvilix.biz.exam.training.R.id.exam_item_head_title;
        public static final int exam_item_section_table = com.solvilix.biz.exam.training.R.id.exam_item_section_table;
        public static final int exam_item_section_title = com.solvilix.biz.exam.training.R.id.exam_item_section_title;
        public static final int expand_content_tv_content = com.solvilix.biz.exam.training.R.id.expand_content_tv_content;
        public static final int expand_content_tv_relative_content = com.solvilix.biz.exam.training.R.id.expand_content_tv_relative_content;
        public static final int expand_header_iv_icon = com.solvilix.biz.exam.training.R.id.expand_header_iv_icon;
        public static final int expand_header_tv_label = com.solvilix.biz.exam.training.R.id.expand_header_tv_label;
        public static final int indicator_wrapper = com.solvilix.biz.exam.training.R.id.indicator_wrapper;
        public static final int layout_hint_tv_content = com.solvilix.biz.exam.training.R.id.layout_hint_tv_content;
        public static final int listening_audio_btn_check_answer = com.solvilix.biz.exam.training.R.id.listening_audio_btn_check_answer;
        public static final int listening_audio_btn_next = com.solvilix.biz.exam.training.R.id.listening_audio_btn_next;
        public static final int listening_audio_iv_toggle = com.solvilix.biz.exam.training.R.id.listening_audio_iv_toggle;
        public static final int listening_audio_seek_bar = com.solvilix.biz.exam.training.R.id.listening_audio_seek_bar;
        public static final int listening_audio_tv_check_answer = com.solvilix.biz.exam.training.R.id.listening_audio_tv_check_answer;
        public static final int listening_audio_tv_time_label = com.solvilix.biz.exam.training.R.id.listening_audio_tv_time_label;
        public static final int listening_audio_waveview = com.solvilix.biz.exam.training.R.id.listening_audio_waveview;
        public static final int part_entrance_layout_part_entrance = com.solvilix.biz.exam.training.R.id.part_entrance_layout_part_entrance;
        public static final int part_entrance_tv_part_top_label = com.solvilix.biz.exam.training.R.id.part_entrance_tv_part_top_label;
        public static final int reading_entrance_btn_part_reading_timing = com.solvilix.biz.exam.training.R.id.reading_entrance_btn_part_reading_timing;
        public static final int reading_entrance_tv_part_reading_check_answer = com.solvilix.biz.exam.training.R.id.reading_entrance_tv_part_reading_check_answer;
        public static final int reading_entrance_tv_part_reading_label = com.solvilix.biz.exam.training.R.id.reading_entrance_tv_part_reading_label;
        public static final int redo = com.solvilix.biz.exam.training.R.id.redo;
        public static final int submit = com.solvilix.biz.exam.training.R.id.submit;
        public static final int timing_btn_finish = com.solvilix.biz.exam.training.R.id.timing_btn_finish;
        public static final int timing_check_answer = com.solvilix.biz.exam.training.R.id.timing_check_answer;
        public static final int timing_seek_bar = com.solvilix.biz.exam.training.R.id.timing_seek_bar;
        public static final int timing_tv_time_label = com.solvilix.biz.exam.training.R.id.timing_tv_time_label;
        public static final int timing_tv_time_out = com.solvilix.biz.exam.training.R.id.timing_tv_time_out;
        public static final int timing_tv_toggle = com.solvilix.biz.exam.training.R.id.timing_tv_toggle;
        public static final int timing_view_hint = com.solvilix.biz.exam.training.R.id.timing_view_hint;
        public static final int toolbar_white = com.solvilix.biz.exam.training.R.id.toolbar_white;
    }

    /**
     * These are layout resource ids, for setContentView in an activity or
     * LayoutInflater.inflate(id, parent, false) when the caller adds the view itself.
     */
    public static final class Layout2 {
        /**
         * Set an activity layout with setContentView(id) before any findViewById with the Ids
         * above, since the lookup searches only views already inflated.
         */
        public static final int biz_exam_training_activity_answer_sheet = com.solvilix.biz.exam.training.R.layout.biz_exam_training_activity_answer_sheet;
        public static final int biz_exam_training_activity_exam_detail = com.solvilix.biz.exam.training.R.layout.biz_exam_training_activity_exam_detail;
        public static final int biz_exam_training_activity_exam_list = com.solvilix.biz.exam.training.R.layout.biz_exam_training_activity_exam_list;
        public static final int biz_exam_training_activity_listening_timing = com.solvilix.biz.exam.training.R.layout.biz_exam_training_activity_listening_timing;
        public static final int biz_exam_training_activity_part_entrance = com.solvilix.biz.exam.training.R.layout.biz_exam_training_activity_part_entrance;
        public static final int biz_exam_training_activity_reading_analysis = com.solvilix.biz.exam.training.R.layout.biz_exam_training_activity_reading_analysis;
        public static final int biz_exam_training_activity_timing = com.solvilix.biz.exam.training.R.layout.biz_exam_training_activity_timing;
        /**
         * When inflating into a parent, pass the parent with attachToRoot false. The root's
         * layout_ attributes are then kept while the caller decides when to add the view.
         */
        public static final int biz_exam_training_item_answer_keyboard = com.solvilix.biz.exam.training.R.layout.biz_exam_training_item_answer_keyboard;
        public static final int biz_exam_training_item_exam_head = com.solvilix.biz.exam.training.R.layout.biz_exam_training_item_exam_head;
        public static final int biz_exam_training_item_exam_list = com.solvilix.biz.exam.training.R.layout.biz_exam_training_item_exam_list;
        public static final int biz_exam_training_item_exam_parts = com.solvilix.biz.exam.training.R.layout.biz_exam_training_item_exam_parts;
        public static final int biz_exam_training_item_listening_answer_sheet = com.solvilix.biz.exam.training.R.layout.biz_exam_training_item_listening_answer_sheet;
        public static final int biz_exam_training_item_section = com.solvilix.biz.exam.training.R.layout.biz_exam_training_item_section;
        public static final int biz_exam_training_item_section_table_cell = com.solvilix.biz.exam.training.R.layout.biz_exam_training_item_section_table_cell;
        public static final int biz_exam_training_layout_analysis = com.solvilix.biz.exam.training.R.layout.biz_exam_training_layout_analysis;
        public static final int biz_exam_training_layout_check_grade = com.solvilix.biz.exam.training.R.layout.biz_exam_training_layout_check_grade;
        public static final int biz_exam_training_layout_expand_row = com.solvilix.biz.exam.training.R.layout.biz_exam_training_layout_expand_row;
        public static final int biz_exam_training_layout_hint = com.solvilix.biz.exam.training.R.layout.biz_exam_training_layout_hint;
        public static final int biz_exam_training_layout_reading_entrance = com.solvilix.biz.exam.training.R.layout.biz_exam_training_layout_reading_entrance;
    }

    /**
     * Inflate this menu resource with getMenuInflater().inflate(id, menu) in onCreateOptionsMenu;
     * its items are told apart by their R.id values in onOptionsItemSelected.
     */
    public static final class Menus {
        public static final int biz_exam_training_actionbar_analysis_redo = com.solvilix.biz.exam.training.R.menu.biz_exam_training_actionbar_analysis_redo;
    }

    /**
     * getString(id) gives this string's text for the current locale, while TextView.setText(int)
     * resolves the id itself.
     */
    public static final class Strings {
        public static final int biz_exam_training_label_exam_assistant = com.solvilix.biz.exam.training.R.string.biz_exam_training_label_exam_assistant;
    }

    /**
     * Attributes in Android's styleable form: the int[] lists the attribute ids, and each int
     * after it is a position in that array.
     */
    public static final class Styleables {
        /**
         * The field holds R's own array object, so writing into its elements also changes what
         * R.styleable readers see. Pass it to obtainStyledAttributes(attrs, array) to read a
         * view's XML attributes.
         */
        public static final int[] biz_exam_training_AnswerSectionView = com.solvilix.biz.exam.training.R.styleable.biz_exam_training_AnswerSectionView;
        /**
         * An index into the array above, read with the TypedArray getter that matches the
         * attribute's declared format. The getter's default is returned when the XML leaves the
         * attribute out. Recycle the TypedArray after reading.
         */
        public static final int biz_exam_training_AnswerSectionView_biz_exam_training_autoNext = com.solvilix.biz.exam.training.R.styleable.biz_exam_training_AnswerSectionView_biz_exam_training_autoNext;
        public static final int biz_exam_training_AnswerSectionView_biz_exam_training_columnsNum = com.solvilix.biz.exam.training.R.styleable.biz_exam_training_AnswerSectionView_biz_exam_training_columnsNum;
        public static final int biz_exam_training_AnswerSectionView_biz_exam_training_space = com.solvilix.biz.exam.training.R.styleable.biz_exam_training_AnswerSectionView_biz_exam_training_space;
        public static final int biz_exam_training_AnswerSectionView_biz_exam_training_tableCellLayoutId = com.solvilix.biz.exam.training.R.styleable.biz_exam_training_AnswerSectionView_biz_exam_training_tableCellLayoutId;
    }
}
