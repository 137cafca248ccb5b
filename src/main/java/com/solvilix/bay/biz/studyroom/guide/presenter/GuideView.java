/*
 * Callbacks the guide screen invokes on its listener. They record a study level, a grade or degree
 * option and a school, search schools, query grade choices and the loaded profile, and advance a
 * step.
 */
package com.solvilix.bay.biz.studyroom.guide.presenter;

import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.tools.mvp.Marker;

import java.util.List;

public interface GuideView extends Marker {

    /**
     * 设置学习等级ID
     */
    void setStudyLevelId(int studyLevelId);

    /**
     * 搜索学校
     */
    void searchSchools(String keyword);

    /**
     * 获取具体的年级选项
     */
    GradeOptions getGradeOptions(int gradeIndex);

    /**
     * 选择了学校
     */
    void selectSchool(String schoolName);

    /**
     * 选择了具体的学历项/年纪项
     */
    void selectOption(int optionIndex);

    /**
     * 到下一步
     */
    void goToNextStep();

    /**
     * 清除待保持的年级
     */
    void clearPendingGrade();

    /**
     * 获取年纪的名称列表
     */
    List<String> getGradeNames();

    /**
     * 清除当前选择的的年级
     */
    void clearSelection();

    /**
     * 获取当前用户的信息
     */
    PeopleProfile getPeopleProfile();

    /**
     * Options for one grade entry. isLastGrade is true for the final entry, whose names are
     * degrees rather than concrete grades, as GuidePresenterImpl builds them.
     */
    class GradeOptions {
        public List<String> gradeNames;
        public boolean isLastGrade;  //是否是最后一个年级？决定了里面的内容是 “学历” 还是具体的 “年级”
    }
}
