/*
 * Holds one exam part's display data, copied from an ExamPart together with the exam id and
 * section briefs passed to convertData. Callers read the public fields directly. The isType
 * helpers compare partType against ExamConst values, and checkAllSectionDone combines the done
 * flags of the stored briefs.
 */
package com.solvilix.biz.exam.training.common.data;

import android.support.annotation.Keep;

import com.solvilix.biz.exam.training.sdk.ExamConst;
import com.solvilix.biz.exam.training.sdk.ExamPart;
import com.solvilix.biz.exam.training.sdk.SectionBrief;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PartMetaData {

    /**
     * 考试题型类型(1-听力, 2-阅读, 3-作文, 4-翻译)
     */
    public int partType;
    /**
     * 考试题型标题
     */
    public String title;
    /**
     * 考试完成所需时间
     */
    public int countdown;
    /**
     * 是否已完成当前part所有题目
     */
    public boolean isDone;
    /**
     * 当前部分总分
     */
    public float totalScore;
    /**
     * 当前考试的id
     */
    public String examId;
    /**
     * 当前部分的id
     */
    public String partId;
    /**
     * 当前部分的Sections
     */
    public List<SectionBrief> sectionBriefs = new ArrayList<>();


    /**
     * @see ExamPart
     */
    public static PartMetaData convertData(String examId, ExamPart part, List<SectionBrief> briefs) {
        PartMetaData metaData = new PartMetaData();

        metaData.partType = part.partType;
        metaData.title = part.name;
        metaData.countdown = part.time;
        metaData.totalScore = part.totalScore;
        metaData.examId = examId;
        metaData.partId = part.id;

        // A part counts as done once progress reaches 1 or more; for example, progress 0.5 gives
        // false and 1 gives true.
        metaData.isDone = part.progress >= 1;

        // Null or empty briefs leave the field's initial empty list in place, so sectionBriefs is
        // not null after conversion.
        if (briefs != null && !briefs.isEmpty()) {
            metaData.sectionBriefs.clear();
            metaData.sectionBriefs.addAll(briefs);
        }

        return metaData;
    }

    public boolean isTypeComposition() {
        return partType == ExamConst.EXAM_PART_TYPE_COMPOSITION;
    }

    public boolean isTypeTranslation() {
        return partType == ExamConst.EXAM_PART_TYPE_TRANSLATION;
    }

    public boolean isTypeReading() {
        return partType == ExamConst.EXAM_PART_TYPE_READING;
    }

    public boolean isTypeListening() {
        return partType == ExamConst.EXAM_PART_TYPE_LISTENING;
    }

    /**
     * 查看该Part下是否含有未完成的子题目
     *
     * @return true-全做完了
     */
    public boolean checkAllSectionDone() {
        // Starts true, so a part with no section briefs counts as all done. The loop does not stop
        // early; it ANDs the done flag of every brief.
        boolean alldone = true;
        for (SectionBrief brief : sectionBriefs) {
            alldone = brief.done && alldone;
        }

        return alldone;
    }
}
