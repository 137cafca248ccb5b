/*
 * Mirrors selected entries of com.solvilix.biz.plan.R into static final int fields, grouped by
 * resource type, so code can name plan resources through this class. Every field is assigned
 * straight from the R field of the same name, so its value always equals R's. The nested classes
 * are named for the kind they hold, not for R's own inner class names.
 */
package com.solvilix.biz.plan;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.plan.R). */
public final class PlanResources {
    /**
     * Color ids taken from R.color; the field names keep R's spelling exactly.
     */
    public static final class Colors {
        public static final int biz_plan_color_dff_green_444_gray = com.solvilix.biz.plan.R.color.biz_plan_color_dff_green_444_gray;
        public static final int biz_plan_color_fee_white_433_red = com.solvilix.biz.plan.R.color.biz_plan_color_fee_white_433_red;
        public static final int color_298_green_186_green = com.solvilix.biz.plan.R.color.color_298_green_186_green;
    }

    /**
     * Dimension ids from R.dimen; the numbers in these names are part of the resource names and
     * are copied as they stand.
     */
    public static final class Dimens {
        public static final int height3 = com.solvilix.biz.plan.R.dimen.height3;
        public static final int padding3 = com.solvilix.biz.plan.R.dimen.padding3;
        public static final int padding7 = com.solvilix.biz.plan.R.dimen.padding7;
        public static final int textsize12 = com.solvilix.biz.plan.R.dimen.textsize12;
        public static final int textsize45 = com.solvilix.biz.plan.R.dimen.textsize45;
        public static final int width2 = com.solvilix.biz.plan.R.dimen.width2;
    }

    /**
     * Drawable ids from R.drawable: a plan box icon and a purchase icon, then a fail and success
     * pair each for read, listen and sentence.
     */
    public static final class Drawables {
        public static final int biz_plan_icon_plan_box = com.solvilix.biz.plan.R.drawable.biz_plan_icon_plan_box;
        public static final int biz_plan_icon_plan_purchase = com.solvilix.biz.plan.R.drawable.biz_plan_icon_plan_purchase;
        public static final int biz_plan_icon_plan_read_fail = com.solvilix.biz.plan.R.drawable.biz_plan_icon_plan_read_fail;
        public static final int biz_plan_icon_plan_read_success = com.solvilix.biz.plan.R.drawable.biz_plan_icon_plan_read_success;
        public static final int biz_plan_listen_fail = com.solvilix.biz.plan.R.drawable.biz_plan_listen_fail;
        public static final int biz_plan_listen_success = com.solvilix.biz.plan.R.drawable.biz_plan_listen_success;
        public static final int biz_plan_sentence_fail = com.solvilix.biz.plan.R.drawable.biz_plan_sentence_fail;
        public static final int biz_plan_sentence_success = com.solvilix.biz.plan.R.drawable.biz_plan_sentence_success;
    }

    /**
     * View ids from R.id, covering the calendar, plan containers, text views and the debug
     * buttons.
     */
    public static final class Ids {
        /**
         * Each group lists its fields in alphabetical order, so a new entry goes in its sorted
         * place.
         */
        public static final int arc_view = com.solvilix.biz.plan.R.id.arc_view;
        public static final int arrow_left = com.solvilix.biz.plan.R.id.arrow_left;
        public static final int arrow_right = com.solvilix.biz.plan.R.id.arrow_right;
        public static final int btn_plan_debug_open_plan_host_fragment = com.solvilix.biz.plan.R.id.btn_plan_debug_open_plan_host_fragment;
        public static final int btn_plan_debug_switch_to_listen = com.solvilix.biz.plan.R.id.btn_plan_debug_switch_to_listen;
        public static final int btn_plan_debug_switch_to_reader = com.solvilix.biz.plan.R.id.btn_plan_debug_switch_to_reader;
        /**
         * Each right-hand side has to name an id that exists in R, so the spelling
         * switch_to_sentnece must match the resource as declared. Changing only the R reference on
         * this line stops the class compiling.
         */
        public static final int btn_plan_debug_switch_to_sentnece = com.solvilix.biz.plan.R.id.btn_plan_debug_switch_to_sentnece;
        public static final int calendar = com.solvilix.biz.plan.R.id.calendar;
        public static final int container = com.solvilix.biz.plan.R.id.container;
        public static final int container_normal_plan = com.solvilix.biz.plan.R.id.container_normal_plan;
        public static final int container_plan_description = com.solvilix.biz.plan.R.id.container_plan_description;
        public static final int container_sentence_plan = com.solvilix.biz.plan.R.id.container_sentence_plan;
        public static final int container_userplan_complete = com.solvilix.biz.plan.R.id.container_userplan_complete;
        public static final int container_userplan_process = com.solvilix.biz.plan.R.id.container_userplan_process;
        public static final int content = com.solvilix.biz.plan.R.id.content;
        public static final int indicator_wrapper_plan_host = com.solvilix.biz.plan.R.id.indicator_wrapper_plan_host;
        public static final int iv_plan_reward = com.solvilix.biz.plan.R.id.iv_plan_reward;
        public static final int month_center = com.solvilix.biz.plan.R.id.month_center;
        public static final int plan_exit = com.solvilix.biz.plan.R.id.plan_exit;
        /**
         * plan_period_* and sentence_plan_* are distinct resource names and so get distinct ids; a
         * normal-plan choice and a sentence-plan choice never share a view id.
         */
        public static final int plan_period_30 = com.solvilix.biz.plan.R.id.plan_period_30;
        public static final int plan_period_7 = com.solvilix.biz.plan.R.id.plan_period_7;
        public static final int plan_title = com.solvilix.biz.plan.R.id.plan_title;
        public static final int pos = com.solvilix.biz.plan.R.id.pos;
        public static final int sentence_plan_30 = com.solvilix.biz.plan.R.id.sentence_plan_30;
        public static final int sentence_plan_60 = com.solvilix.biz.plan.R.id.sentence_plan_60;
        public static final int simple_fragment = com.solvilix.biz.plan.R.id.simple_fragment;
        public static final int tv_plan_day_time = com.solvilix.biz.plan.R.id.tv_plan_day_time;
        public static final int tv_plan_debug_info = com.solvilix.biz.plan.R.id.tv_plan_debug_info;
        public static final int tv_plan_history = com.solvilix.biz.plan.R.id.tv_plan_history;
        public static final int tv_plan_init_margin = com.solvilix.biz.plan.R.id.tv_plan_init_margin;
        public static final int tv_plan_return_margin = com.solvilix.biz.plan.R.id.tv_plan_return_margin;
        public static final int tv_plan_time = com.solvilix.biz.plan.R.id.tv_plan_time;
        public static final int tv_plan_title = com.solvilix.biz.plan.R.id.tv_plan_title;
        public static final int year_center = com.solvilix.biz.plan.R.id.year_center;
    }

    /**
     * Six layout ids from R.layout: two debug activities, two fragments, one item and one plan
     * view layout.
     */
    public static final class Layouts {
        public static final int biz_plan_activity_debug = com.solvilix.biz.plan.R.layout.biz_plan_activity_debug;
        public static final int biz_plan_activity_debug_fragment = com.solvilix.biz.plan.R.layout.biz_plan_activity_debug_fragment;
        public static final int biz_plan_fragment_new_plan = com.solvilix.biz.plan.R.layout.biz_plan_fragment_new_plan;
        public static final int biz_plan_fragment_user_plan = com.solvilix.biz.plan.R.layout.biz_plan_fragment_user_plan;
        public static final int biz_plan_item_plan_description = com.solvilix.biz.plan.R.layout.biz_plan_item_plan_description;
        public static final int biz_plan_layout_plan_view = com.solvilix.biz.plan.R.layout.biz_plan_layout_plan_view;
    }

    /**
     * String-array ids from R.array, one description array per plan kind (listen, read and
     * sentence). Load them with getStringArray, not getString.
     */
    public static final class StringArrays {
        public static final int biz_plan_text_listen_plan_description = com.solvilix.biz.plan.R.array.biz_plan_text_listen_plan_description;
        public static final int biz_plan_text_read_plan_description = com.solvilix.biz.plan.R.array.biz_plan_text_read_plan_description;
        public static final int biz_plan_text_sentence_plan_description = com.solvilix.biz.plan.R.array.biz_plan_text_sentence_plan_description;
    }

    /**
     * The only plain string here, from R.string.
     */
    public static final class Strings {
        public static final int biz_plan_text_plan_quit = com.solvilix.biz.plan.R.string.biz_plan_text_plan_quit;
    }
}
