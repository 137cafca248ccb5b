/*
 * Holds the user's current quota, the list of selectable AllQuotas options, each with an id, a
 * new-word count and a quota, and a help link.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.List;

public class Quota extends Model {
    public int userQuota;  // 用户的配额
    public List<AllQuotas> allQuotas; // 所有待选的配额
    public String help;  // 帮助文档 url

    public class AllQuotas extends Model {
        public int id;
        public int newNum;  // 新词个数
        public int quota;   // 字数
    }
}
