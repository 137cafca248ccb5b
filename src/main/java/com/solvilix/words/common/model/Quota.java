/*
 * Holds a help text, the user's quota and all plan options as LearnPlan entries.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 学习计划
 */
public class Quota extends Model {

    public String help;
    public int userQuota;
    public List<LearnPlan> allQuotas;
}
