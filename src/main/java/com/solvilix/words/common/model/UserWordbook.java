/*
 * A user's wordbook plan: ids, the Wordbook, active wordlist ids, due and last-update dates,
 * finished and active flags, a float progress and share links.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.ShareUrls;

import java.util.List;

public class UserWordbook extends Model {

    public long id;
    public long userId;
    public Wordbook book;
    // 该学习计划正在学习中的wordlist
    public List<Long> activeWordlistIds;
    public String dueDate;
    public String lastUpdateDate;
    public boolean isFinished;
    public float progress;
    public boolean isActive;

    public ShareUrls shareUrls;
}
