package com.solvilix.biz.studyroom.common.model;

import com.solvilix.base.http.Model;

/**
 * Numeric and flag fields are boxed, so each can be null when not set instead of defaulting to 0
 * or false.
 */
public class StudyRoomCertProfile extends Model {

    public String name; // 姓名
    public String id_num; // 身份证号
    public Integer city_id; // 常驻城市 id
    public String birthday; // 生日
    public String school_name; // 学校名称
    public String admission_year; // 入学年份
    public Integer grade; // 年级
    public String major; // 专业
    public Boolean graduated; // 是否毕业
    public Integer degree; // 学位
    public String nickname; // 昵称
    public Integer gender; // 性别
    public String intro; // 简介
}
