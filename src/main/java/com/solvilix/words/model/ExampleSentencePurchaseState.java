/*
 * Carries a slug and a numeric state, with the due date and remaining days both kept as strings.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * 开始例句测试前的信息
 */
public class ExampleSentencePurchaseState extends Model {
    public String slug;
    public int state;
    public String dueDate;        // 服务到期时间.
    public String remainDays;     // 剩余天数.
}
