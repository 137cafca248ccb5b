/*
 * Event that holds either a daily quota number or a learning plan, depending on which constructor
 * built it; the field that was not set stays 0 or null.
 */
package com.solvilix.words.setting.learning;

import com.solvilix.biz.common.BizCore;
import com.solvilix.words.common.model.LearnPlan;

public class QuotaEvent extends BizCore {

    private int quota;

    private LearnPlan learnPlan;

    public QuotaEvent(int quota) {
        this.quota = quota;
    }

    public QuotaEvent(LearnPlan learnPlan) {
        this.learnPlan = learnPlan;
    }

    public int getQuota() {
        return quota;
    }

    public LearnPlan getLearnPlan() {
        return learnPlan;
    }
}
