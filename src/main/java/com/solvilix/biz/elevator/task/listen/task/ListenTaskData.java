/*
 * Turns an exercise into the linear sequence of pages for a listening task: question groups built
 * per section, with each project's groups followed by one word-list page for that project's
 * vocabulary. setData rebuilds the items, the per-question caches and the answered ids, and when
 * progress exists it drops groups already finished. moveNext walks the sequence, and
 * buildUploadData turns the current group's answers into upload data. The count methods report how
 * many questions there are overall and how many are still open.
 */
package com.solvilix.biz.elevator.task.listen.task;

import com.solvilix.biz.elevator.sdk.Project;
import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.QuestionCache;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.sdk.UserProjectUploadData;
import com.solvilix.biz.elevator.task.listen.view.model.ListenConfig;
import com.solvilix.biz.elevator.task.summary.data.WordListData;
import com.solvilix.biz.elevator.task.thiz.data.ExerciseData;
import com.solvilix.biz.elevator.task.thiz.data.TaskItem;
import com.solvilix.biz.elevator.task.thiz.data.TaskSequence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 整个听力习题中的数据也是一个线性序列
 */
public class ListenTaskData extends TaskSequence {

    /**
     * Clearing all three collections first makes each call rebuild the sequence from the given
     * data alone.
     */
    public void setData(ExerciseData data, boolean isStart) {
        items.clear();
        caches.clear();
        answeredIds.clear();

        // The presence of progress is passed as buildGroups' flag, so finished ids are copied into
        // answeredIds only when progress exists.
        boolean hasProgress = data.getProgress() != null;

        //收集题目，按小节分组
        buildGroups(data, hasProgress);

        if (hasProgress) {
            filterUnfinished(data);
        }
    }

    /**
     * A word-list page is removed from the items instead of being stepped past, so the following
     * item moves into the current index. Leaving a question group marks each of its question ids
     * answered once and advances the index. With no current item the index still advances.
     */
    @Override
    public TaskItem moveNext() {
        TaskItem current = getCurrent();
        if (current != null) {
            if (current instanceof WordListData) {
                items.remove(current);
            } else if(current instanceof ListenQuestionGroup) {
                ListenQuestionGroup listenQuestionGroup = (ListenQuestionGroup) current;
                for (Question q : listenQuestionGroup.getQuestions()) {
                    if (!answeredIds.contains(q.id)) {
                        answeredIds.add(q.id);
                    }
                }
                index++;
            }
        } else {
            index++;
        }
        return getCurrent();
    }

    /**
     * Keeps a group only when its first question is not among the finished ids, and keeps a
     * word-list page only when some group was kept before it. Example: items G1, G2, W with G1 and
     * G2 both finished give an empty list; with only G1 finished they give G2, W.
     */
    protected void filterUnfinished(ExerciseData data) {
        List<TaskItem> items2 = new LinkedList<>();
        for (TaskItem taskItem : items) {
            if (taskItem instanceof ListenQuestionGroup) {
                ListenQuestionGroup group = (ListenQuestionGroup) taskItem;
                List<Question> questions = group.getQuestions();
                if (!questions.isEmpty()) {
                    if (!data.getProgress().finishedQuestionIds.contains(questions.get(0).id)) {
                        items2.add(taskItem);
                    }
                }
            } else if (taskItem instanceof WordListData && !items2.isEmpty()) {
                items2.add(taskItem);
            }
        }
        items = items2;
    }

    private void buildGroups(ExerciseData data, boolean isStart) {
        // Projects keep the order in which their first question appears, and each project's
        // section ids keep first-appearance order without duplicates.
        Map<String, List<String>> projectMapSections = new LinkedHashMap<>();
        for (Question question : data.getExercise().questions) {
            String projectId = question.projectId;
            String sectionId = question.sectionId;
            if (!projectMapSections.containsKey(projectId)
                    || projectMapSections.get(projectId) == null) {
                List<String> sectionIds = new ArrayList<>();
                sectionIds.add(sectionId);
                projectMapSections.put(projectId, sectionIds);
            } else {
                if (!projectMapSections.get(projectId).contains(sectionId)) {
                    projectMapSections.get(projectId).add(sectionId);
                }
            }
        }

        for (String projectId : projectMapSections.keySet()) {
            Project project = data.getProject(projectId);
            List<String> vocabularyList = new ArrayList<>();

            for (String sectionId : projectMapSections.get(projectId)) {
                List<Question> sectionQuestions = getQuestionsInSection(data, sectionId);
                Section section = data.getSection(sectionId);

                // A section whose together value is 1 becomes one page holding all its questions;
                // any other value gives one page per question.
                if (section.together == 1) {//要求一次性显示
                    ListenQuestionGroup listenQuestionGroup = new ListenQuestionGroup(project, section, sectionQuestions);
                    items.add(listenQuestionGroup);
                } else {
                    for (Question question : sectionQuestions) {
                        ListenQuestionGroup listenQuestionGroup = new ListenQuestionGroup(project, section, question);
                        items.add(listenQuestionGroup);
                    }
                }

                //收集单词
                for (String id : section.getVocabularyList()) {
                    // Vocabulary ids are gathered across all sections of the project, skipping
                    // null, blank and repeated ids.
                    if (id != null && StringUtils.isNotBlank(id) && !vocabularyList.contains(id)) {
                        vocabularyList.add(id);
                    }
                }

                for (Question question : sectionQuestions) {
                    // One cache entry is added per question, holding its project id and question
                    // id.
                    QuestionCache questionCache = new QuestionCache();
                    questionCache.projectId = question.projectId;
                    questionCache.questionId = question.id;
                    caches.add(questionCache);
                }
            }

            // The project's word-list page is added after all of its question groups, and only
            // when it holds at least one id.
            if (!vocabularyList.isEmpty()) {
                WordListData wordListData = new WordListData(vocabularyList);
                vocabularyList.clear();
                items.add(wordListData);
            }
        }

        // This flag is the progress-presence value from setData, which is why getProgress is
        // non-null when read here.
        if (isStart) {
            List<String> finishedQuestionIds = data.getProgress().finishedQuestionIds;
            for (String id : finishedQuestionIds) {
                if (!answeredIds.contains(id)) {
                    answeredIds.add(id);
                }
            }
        }
    }

    private List<Question> getQuestionsInSection(ExerciseData data, String sectionId) {
        List<Question> questions = new ArrayList<>();
        for (Question question : data.getExercise().questions) {
            if (StringUtils.equals(question.sectionId, sectionId)) {
                questions.add(question);
            }
        }
        return questions;
    }

    /**
     * Builds answers only when the current item is a question group; a null result means there is
     * nothing to upload or some config did not fit. Each config's size field is the question
     * position and its index field is the choice position, so size 1 with index 2 records the
     * second question's third choice. An out-of-range index falls back to the config's items as
     * free answers, and missing items make the whole result null.
     */
    public UserProjectUploadData buildUploadData(List<ListenConfig> listenConfigs) {
        TaskItem current = getCurrent();
        if (current == null) {
            return null;
        }

        if (!(current instanceof ListenQuestionGroup)) {
            return null;
        }

        ListenQuestionGroup questionGroup = (ListenQuestionGroup) current;

        UserProjectUploadData uploadData = new UserProjectUploadData();
        uploadData.userQuestions = new ArrayList<>();

        List<Question> questions = questionGroup.getQuestions();

        for (ListenConfig listenConfig : listenConfigs) {
            UserProjectUploadData.UserQuestionUploadData data = new UserProjectUploadData.UserQuestionUploadData();

            int questionIndex = listenConfig.size;
            if (questionIndex < 0 || questionIndex >= questions.size()) {
                return null;
            }
            Question question = questions.get(questionIndex);
            List<Question.Choice> choices = question.choices;

            Question.Choice choice = null;
            if (listenConfig.index >= 0 && listenConfig.index < choices.size()) {
                choice = choices.get(listenConfig.index);
            }
            data.questionId = question.id;
            data.choiceIds = new ArrayList<>();
            data.answers = new ArrayList<>();
            if (choice != null) {
                data.answers.add(choice.content);
                data.choiceIds.add(choice.id);
            } else {
                if (listenConfig.items == null) {
                    return null;
                } else {
                    data.answers.addAll(listenConfig.items);
                }
            }
            uploadData.userQuestions.add(data);
        }
        return uploadData;
    }

    /**
     * Adds each id to answeredIds unless it is already present.
     */
    public void addFinishedIds(List<String> ids) {
        for (String id : ids) {
            if (!answeredIds.contains(id)) {
                answeredIds.add(id);
            }
        }
    }

    /**
     * Counts every question of each group that is not yet finished, so a three-question group with
     * two answer records adds 3.
     */
    @Override
    public int countUnfinished() {
        int count = 0;
        for (TaskItem item : items) {
            if (item == null) {
                continue;
            }

            if (item instanceof ListenQuestionGroup && !item.isFinished()) {
                ListenQuestionGroup group = (ListenQuestionGroup) item;
                count += group.getQuestions().size();
            }
        }
        return count;
    }

    @Override
    public int countQuestions() {
        int count = 0;
        for (TaskItem item : items) {
            if (item == null) {
                continue;
            }

            if (item instanceof ListenQuestionGroup) {
                ListenQuestionGroup group = (ListenQuestionGroup) item;
                count += group.getQuestions().size();
            }
        }
        return count;
    }
}
