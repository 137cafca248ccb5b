/*
 * Re-exports chosen ids from the training R class as constants, grouped in nested classes by kind:
 * color, view id and layout. Each constant copies its R field, so it holds whatever value the
 * resource build assigns. Adding a resource here means adding a matching line in the right group.
 */
package com.solvilix.biz.specialized.training;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.biz.specialized.training.R). */
public final class TrainingResources {
    /**
     * Holds one color only.
     */
    public static final class ColorRes2 {
        public static final int biz_specialized_training_color_f34157 = com.solvilix.biz.specialized.training.R.color.biz_specialized_training_color_f34157;
    }

    /**
     * View ids for the indicator wrapper, the mistake list root, the section list, its empty state
     * and its items, and the white toolbar. TrainingTaskActivity reads toolbar_white straight from
     * R.
     */
    public static final class IdRes2 {
        public static final int indicator_wrapper = com.solvilix.biz.specialized.training.R.id.indicator_wrapper;
        public static final int mistake_list_view_root = com.solvilix.biz.specialized.training.R.id.mistake_list_view_root;
        public static final int section_item_tv_num = com.solvilix.biz.specialized.training.R.id.section_item_tv_num;
        public static final int section_item_tv_num_section = com.solvilix.biz.specialized.training.R.id.section_item_tv_num_section;
        public static final int section_list_rv = com.solvilix.biz.specialized.training.R.id.section_list_rv;
        public static final int section_list_tv_empty = com.solvilix.biz.specialized.training.R.id.section_list_tv_empty;
        public static final int section_list_view_empty = com.solvilix.biz.specialized.training.R.id.section_list_view_empty;
        public static final int toolbar_white = com.solvilix.biz.specialized.training.R.id.toolbar_white;
    }

    /**
     * Layouts for the mistake list activity, the section list component and one section item.
     */
    public static final class LayoutRes2 {
        public static final int biz_specialized_training_activity_mistake_list = com.solvilix.biz.specialized.training.R.layout.biz_specialized_training_activity_mistake_list;
        public static final int biz_specialized_training_component_section_list = com.solvilix.biz.specialized.training.R.layout.biz_specialized_training_component_section_list;
        public static final int biz_specialized_training_layout_item_section = com.solvilix.biz.specialized.training.R.layout.biz_specialized_training_layout_item_section;
    }
}
