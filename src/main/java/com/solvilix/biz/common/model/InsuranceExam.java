package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/** One sitting of an exam (its date, yyyy-MM-dd) and the insurance policy offered for it. */
public class InsuranceExam extends Model {
    public static final int GRAD_TYPE_NCEE = 1;

    public String id;
    public String name;
    public String date;
    public int gradeType;
    public int passingScore;
    public String registrationDueDate;
    public Policy policy;

    /** The price in yuan, the payout as a multiple of it, and the daily tasks it asks for. */
    public static class Policy extends Model {
        public int price;
        public int odds;
        public int leastCheckinDays;
        public int word;
        public int read;
        public int listen;
        public int sentence;
    }
}
