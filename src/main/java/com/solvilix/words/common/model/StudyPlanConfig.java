/*
 * Describes a word study plan: its identity, display text and images, daily goal, pin flag, update
 * time, lists of word, pronunciation, definition and example ids, an optional extra id list, and
 * two display switches that default to true. Most setters return this for chaining. The four main
 * id lists belong to this object: their setters copy the given elements into the existing list,
 * while extraIds is kept by reference and starts null.
 */
package com.solvilix.words.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 背单词计划
 */
public class StudyPlanConfig {

    /**
     * 背单词计划Id
     */
    private long planId;

    /**
     * 标题
     */
    private String title;

    /**
     * 描述
     */
    private String description;

    /**
     * 封面图片URL地址
     */
    private String coverUrl;

    /**
     * 图标URL
     */
    private String iconUrl;

    /**
     * 日常目标
     */
    private int dailyGoal;

    /**
     * 更新时间
     */
    private long updatedAt;

    /**
     * 是否置顶
     */
    private boolean pinned;

    /**
     * 单词列表
     */
    private List<String> wordIds = new ArrayList<>();

    /**
     * 发音列表
     */
    private List<String> pronunciationIds = new ArrayList<>();

    /**
     * 释义列表
     */
    private List<String> definitionIds = new ArrayList<>();

    /**
     * 例句列表
     */
    private List<String> exampleIds = new ArrayList<>();

    /**
     * 额外ID列表
     */
    private List<String> extraIds;

    /**
     * 是否显示助记&词根
     */
    private boolean showNotes = true;

    /**
     * 是否播放音频
     */
    private boolean showAudio = true;

    public long getPlanId() {
        return planId;
    }

    public StudyPlanConfig setPlanId(long planId) {
        this.planId = planId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public StudyPlanConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public StudyPlanConfig setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public StudyPlanConfig setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public StudyPlanConfig setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * Clears then copies, so the list object returned by getWordIds stays the same across calls; a
     * null argument makes addAll throw after the old ids have already been cleared.
     */
    public StudyPlanConfig setWordIds(List<String> wordIds) {
        this.wordIds.clear();
        this.wordIds.addAll(wordIds);
        return this;
    }

    /**
     * Same copy-in rule as setWordIds; passing the list returned by getPronunciationIds clears it
     * before copying, so it ends up empty.
     */
    public StudyPlanConfig setPronunciationIds(List<String> pronIds) {
        this.pronunciationIds.clear();
        pronunciationIds.addAll(pronIds);
        return this;
    }

    public StudyPlanConfig setDefinitionIds(List<String> definitionIds) {
        this.definitionIds.clear();
        this.definitionIds.addAll(definitionIds);
        return this;
    }

    public StudyPlanConfig setExampleIds(List<String> exampleIds) {
        this.exampleIds.clear();
        this.exampleIds.addAll(exampleIds);
        return this;
    }

    public int getDailyGoal() {
        return dailyGoal;
    }

    /**
     * Stored as given with no range check, so 0 or a negative goal is kept.
     */
    public StudyPlanConfig setDailyGoal(int dailyGoal) {
        this.dailyGoal = dailyGoal;
        return this;
    }

    public boolean isPinned() {
        return pinned;
    }

    public StudyPlanConfig setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    /**
     * Returns the live internal list, so changes made through it change this plan's word ids
     * directly.
     */
    public List<String> getWordIds() {
        return wordIds;
    }

    public List<String> getDefinitionIds() {
        return definitionIds;
    }

    public List<String> getPronunciationIds() {
        return pronunciationIds;
    }

    public List<String> getExampleIds() {
        return exampleIds;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * setShowNotes and setShowAudio return void rather than this, so they cannot be chained with
     * the other setters.
     */
    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    public boolean isShowNotes() {
        return showNotes;
    }

    public boolean isShowAudio() {
        return showAudio;
    }

    public void setShowAudio(boolean showAudio) {
        this.showAudio = showAudio;
    }

    /**
     * Unlike the other id lists, this keeps the caller's list itself, which may be null;
     * getExtraIds returns null until this is called.
     */
    public void setExtraIds(List<String> extraIds) {
        this.extraIds = extraIds;
    }

    public List<String> getExtraIds() {
        return extraIds;
    }
}
