/*
 * Model of one topic tag with a name, category number, description, cover images and share data;
 * two tags are equal exactly when their ids are equal.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StudyRoomTag extends Model {
    /** 话题唯一标识 */
    public String id;

    /** 话题名称 */
    public String name;

    /** 分类枚举，根据该字段获取对应名称 */
    public int category;

    /** 话题描述 */
    public String description;

    /** 话题封面 */
    public List<String> imgUrls;

    /**
     * 分享信息
     */
    public StudyRoomShareText shareText;

    /**
     * 分享链接
     */
    public StudyRoomShareUrls shareUrls;

    /**
     * Null-safe id comparison, so two tags that both have null ids count as equal.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof StudyRoomTag && StringUtils.equals(id, ((StudyRoomTag) object).id);
    }

    /**
     * A null id hashes to 0, which keeps hashCode consistent with equals treating two null ids as
     * equal.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

}
