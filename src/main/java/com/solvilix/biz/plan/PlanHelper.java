package com.solvilix.biz.plan;

import android.content.Context;

import com.solvilix.biz.plan.common.BusinessPlanInfo;

import org.apache.commons.lang.StringUtils;


import java.util.HashMap;
import java.util.Map;

public class PlanHelper {

    public static String currentPlan;

    public static BusinessPlanInfo getPlanInfo(String planName){
        // Stored so that isSentencePlan reflects the most recent lookup. A null or unknown name
        // returns info with no fields set.
        currentPlan=planName;
        BusinessPlanInfo info = new BusinessPlanInfo();
        if(PlanType.READ.equals(planName)){
            info.name = "短文";
            info.plan = "read";
            info.title = "短文计划";
            // planType is 0 for read, 1 for sentence and 2 for listen.
            info.planType = 0;
        }
        else if(PlanType.SENTENCE.equals(planName)){
            info.name = "炼句";
            info.plan = "sentence";
            info.title = "炼句计划";
            info.planType = 1;
        }
        else if(PlanType.LISTEN.equals(planName)){
            info.name = "听力";
            info.plan = "listen";
            info.title = "听力计划";
            info.planType = 2;
        }
        return info;
    }


    /**
     * True only when the last getPlanInfo call was for the sentence plan. It is false before any
     * call.
     */
    public static boolean isSentencePlan(){
        return PlanType.SENTENCE.equals(currentPlan);
    }

    private static Map<String, String> historyUrls = new HashMap<String, String>();
    static {
        historyUrls.put(PlanType.READ, "https://www.vocab-app.example/web/plans/read/history");
        historyUrls.put(PlanType.LISTEN, "https://www.vocab-app.example/web/plans/listen/history");
        historyUrls.put(PlanType.SENTENCE, "https://www.vocab-app.example/web/plans/sentence/history");
    }

    public static String getHistoryUrl(String plan){
        // Returns null for a plan that has no URL entry.
        return historyUrls.get(plan);
    }
    /**
     * The plan of the app this runs in: the plan last looked up (the plan tab selects the sentence
     * plan), the sentence plan before any lookup.
     */
    public static BusinessPlanInfo getAppPlanInfo(Context context) {
        return getPlanInfo(currentPlan == null ? PlanType.SENTENCE : currentPlan);
    }

    /** The year of a date such as 2014-08-12. */
    public static String getYear(String date) {
        return StringUtils.substringBefore(StringUtils.trimToEmpty(date), "-");
    }

    /** 2014-08-12 as 2014.08.12. */
    public static String formatDate(String date) {
        return StringUtils.replace(StringUtils.trimToEmpty(date), "-", ".");
    }

    /** The share of a passed plan: the days checked in of the plan's days. */
    public static String getShareText(Context context, int period, int numFinished) {
        return String.format("我完成了%s，%d天计划打卡%d天", getAppPlanInfo(context).title, period, numFinished);
    }
}
