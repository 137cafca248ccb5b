package com.solvilix.biz.exam.training.sdk;

import android.support.annotation.Keep;

/**
 * section brief信息
 *
 */

@Keep
public class SectionBrief {

    public String id;
    public String name;
    public String examId; //该section 对应的考试id
    public String exampartId; //该section 对应的Exampart id
    /**
     * True once the user has finished this section; the listening page then opens analysis instead
     * of the timer.
     */
    public boolean done;
}
