/*
 * Turns loaded exercise data into an ordered list of task items for vocabulary training. Each
 * project contributes its questions, section by section, followed by one word list of that
 * project's vocabulary ids. load resets the inherited items, caches and answered ids, and
 * buildItems fills them. When progress exists, removeFinished then drops questions already
 * answered. getQuestionsInSection rescans the full question list for each section, so a section's
 * questions keep the order they have in the exercise.
 */
package com.solvilix.biz.elevator.task.vocabulary.data;

import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.QuestionCache;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.task.summary.data.WordListData;
import com.solvilix.biz.elevator.task.thiz.data.ExerciseData;
import com.solvilix.biz.elevator.task.thiz.data.TaskItem;
import com.solvilix.biz.elevator.task.thiz.data.TaskSequence;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 词汇训练的数据仓库
 * 将项目数据转换成题目todo item
 * 转换过程中会将单词根据section和课文内容根据章节收集处理
 */

public class VocabularyDataStore extends TaskSequence {

    /**
     * Clearing first makes load repeatable, because the three inherited collections would
     * otherwise keep items from an earlier exercise. Finished items are removed only after
     * buildItems has produced the complete list, since the word-list rule in removeFinished
     * depends on the final order.
     */
    public void load(ExerciseData data, boolean allowSkipSummary) {
        items.clear();
        caches.clear();
        answeredIds.clear();
        boolean hasProgress = data.getProgress() != null;
        // 生成题目和词表的 item
        buildItems(data, hasProgress, allowSkipSummary);
        if (hasProgress) {
            removeFinished(data);
        }
    }


    private void buildItems(ExerciseData result, boolean hasProgress, boolean allowSkipSummary) {
        // 题目todo item 按章节分组
        Map<String, List<String>> sectionIdGroup = new LinkedHashMap<>();
        for (Question question : result.getExercise().questions) {
            final String projectId = question.projectId;
            final String sectionId = question.sectionId;

            // Groups section ids by project, in first-seen order through the LinkedHashMap, and
            // skips repeated sections. For example, questions in sections s1, s2, s1 under project
            // p give p -> [s1, s2].
            if (sectionIdGroup.containsKey(projectId) && sectionIdGroup.get(projectId) != null) {
                // 添加新的 sectionId
                if (!sectionIdGroup.get(projectId).contains(sectionId)) {
                    // sectionId 不重复
                    sectionIdGroup.get(projectId).add(sectionId);
                }
            } else {
                // 新建立 section 分组
                List<String> sectionList = new ArrayList<>();
                sectionList.add(sectionId);
                sectionIdGroup.put(projectId, sectionList);
            }
        }

        // For each project, emits every question of each of its sections, then at most one word
        // list. Word ids from all of the project's sections are merged, with null, blank and
        // repeated ids dropped.
        for (String projectId : sectionIdGroup.keySet()) {
            // 该项目下的所有词汇 id
            List<String> vocabularyIds = new ArrayList<>();
            for (String sectionId : sectionIdGroup.get(projectId)) {
                List<Question> questionInGroup = getQuestionsInSection(result, sectionId);
                for (Question question : questionInGroup) {
                    VocabularyQuestion item = new VocabularyQuestion(result.getProject(projectId), result.getSection(sectionId), question);
                    items.add(item);
                    // 不要带上用户训练结果信息
                    QuestionCache cache = new QuestionCache();
                    cache.questionId = question.id;
                    cache.projectId = projectId;
                    caches.add(cache);
                }

                // 收集所有词汇 item
                Section currentSection = result.getSection(sectionId);
                for (String vocabularyId : currentSection.getVocabularyList()) {
                    if (vocabularyId != null && StringUtils.isNotBlank(vocabularyId) && !vocabularyIds.contains(vocabularyId)) {
                        vocabularyIds.add(vocabularyId);
                    }
                }
            }

            // When allowSkipSummary is true, or when none of the project's sections has
            // vocabulary, the project gets no word list item.
            if (!vocabularyIds.isEmpty() && !allowSkipSummary) {
                WordListData wordList = new WordListData(vocabularyIds);
                vocabularyIds.clear();
                items.add(wordList);
            }
        }

        // answeredIds starts from the saved progress, so questions finished earlier count as
        // answered.
        if (hasProgress) {
            // 记录已完成的题目 id
            answeredIds.addAll(result.getProgress().finishedQuestionIds);
        }
    }

    // 获取 SectionId 从大课提供的数据中获取其所包含的 Question
    private List<Question> getQuestionsInSection(ExerciseData result, String sectionId) {
        List<Question> questionGroup = new ArrayList<>();
        for (Question question : result.getExercise().questions) {
            // StringUtils.equals compares null-safely, so a question with a null sectionId matches
            // only a null sectionId.
            if (StringUtils.equals(question.sectionId, sectionId)) {
                questionGroup.add(question);
            }
        }
        return questionGroup;
    }

    /**
     * Keeps the questions whose id is not in the finished list. A word list is kept only once some
     * earlier question has been kept, and items of any other type are dropped. For example, with
     * [q1, q2, W1, q3, W2] and q1 and q2 finished, W1 is dropped and the result is [q3, W2].
     */
    private void removeFinished(ExerciseData data) {
        ArrayList<TaskItem> unfinishedItems = new ArrayList<>();
        ProgressData progress = data.getProgress();

        for (TaskItem item : items) {
            if (item instanceof VocabularyQuestion) {
                VocabularyQuestion questionItem = VocabularyQuestion.class.cast(item);
                if (!progress.finishedQuestionIds.contains(questionItem.getQuestion().id)) {
                    unfinishedItems.add(item);
                }
            } else if (item instanceof WordListData) {
                // 只保留第一个未完成题目之后的词表
                if (!unfinishedItems.isEmpty()) {
                    unfinishedItems.add(item);
                }
            }
        }
        // Replaces the inherited list reference rather than editing the list in place.
        items = unfinishedItems;
    }

}
