package com.solvilix.biz.plan.common;

/**
 * One business plan (read, sentence or listen) as PlanHelper describes it: its key, names and type
 * number.
 */
public class BusinessPlanInfo {
    public String name;
    public String plan;
    public String title;
    public int planType;
}
