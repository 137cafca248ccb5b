/*
 * Plain data holder with public mutable fields and no logic of its own.
 */
package com.solvilix.biz.exam.training.training.thiz.analysis.data;

public class AnalysisItem {
    public String title;
    public int count;
    public String subtitle;
    public boolean completed;
    public int iconRes;
    public boolean relatedContent;
}
