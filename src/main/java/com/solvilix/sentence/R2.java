/*
 * Each constant takes its value from the same-named field of com.solvilix.sentence.R when R2 is
 * initialized. The constants sit under nested classes named after R's own groups (id, layout,
 * string). A resource renamed or removed in R makes its line here fail to compile.
 */
package com.solvilix.sentence;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.sentence.R). */
public final class R2 {
    public static final class id {
        public static final int checkin = com.solvilix.sentence.R.id.checkin;
        public static final int learn_more = com.solvilix.sentence.R.id.learn_more;
        public static final int num_accomplish = com.solvilix.sentence.R.id.num_accomplish;
        /**
         * SentenceResources.IdRes.panel reads the same R.id.panel, so either name gives the same
         * id.
         */
        public static final int panel = com.solvilix.sentence.R.id.panel;
        public static final int review = com.solvilix.sentence.R.id.review;
    }

    public static final class layout {
        public static final int biz_sentence_activity_finish_review = com.solvilix.sentence.R.layout.biz_sentence_activity_finish_review;
        public static final int biz_sentence_activity_review = com.solvilix.sentence.R.layout.biz_sentence_activity_review;
    }

    public static final class string {
        public static final int label_to_choose_course = com.solvilix.sentence.R.string.label_to_choose_course;
        public static final int text_msg_choose_course = com.solvilix.sentence.R.string.text_msg_choose_course;
        public static final int text_review_interpret_alert_cancel = com.solvilix.sentence.R.string.text_review_interpret_alert_cancel;
    }
}
