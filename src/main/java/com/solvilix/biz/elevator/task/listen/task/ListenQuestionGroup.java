/*
 * Holds one page of listening questions, either a whole section or a single question, together
 * with the user's recorded answers for them, and answers display queries about that page.
 * collectUserQuestions copies matching answer records from a user project into the group. The
 * answer, choice-index, analysis and notes lookups then search those records by question id. Audio
 * comes from the section when it names audio, otherwise from a lone question, and getAudioName
 * records which source it chose in useBatchAudio.
 */
package com.solvilix.biz.elevator.task.listen.task;

import android.text.TextUtils;
import android.util.Pair;

import com.solvilix.biz.elevator.sdk.Project;
import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.sdk.UserProject;
import com.solvilix.biz.elevator.task.thiz.data.QuestionTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 在一个页面中显示的一组听力习题：整个小节的习题，或单独的一道题。
 * <p/>
 * 这个类保存这组题以及用户对这些题的作答
 */
public class ListenQuestionGroup extends QuestionTask {

    private List<Question> questions = new ArrayList<>();
    /**
     * Answer records matched by collectUserQuestions; the list starts empty and grows only through
     * that method.
     */
    private List<UserProject.UserQuestion> userQuestions2 = new ArrayList<>();

    /**
     * Set by getAudioName: true when section audio is used, false when a lone question's audio is
     * used. It starts true and keeps its last value when no audio is found.
     */
    private boolean useBatchAudio = true;

    public ListenQuestionGroup(Project project, Section section, Question question) {
        super(project, section, question);
        questions.add(question);
    }

    public ListenQuestionGroup(Project project, Section section, List<Question> questions) {
        super(project, section, null);
        this.questions.addAll(questions);
    }

    public List<Question> getQuestions() {
        return questions;
    }

    @Override
    public boolean isFinished() {
        // Counts are compared, not ids: a group of three questions counts as finished once three
        // answer records have been collected.
        return questions.size() == userQuestions2.size();
    }


    /**
     * For each question in turn, scans all of the project's user questions and appends every one
     * whose question id matches.
     */
    public void collectUserQuestions(UserProject project) {
        for (Question question : questions) {
            for (UserProject.UserQuestion userQuestion : project.userSection.userQuestions) {
                if (StringUtils.equals(userQuestion.questionId, question.id)) {
                    userQuestions2.add(userQuestion);
                }
            }
        }
    }

    public List<String> getAudioUrls() {
        List<String> audioUrls;
        //优先判断小节资源
        if (StringUtils.isNotBlank(section.audioName) && !section.audioUrls.isEmpty()) {
            audioUrls = section.audioUrls;
        } else {//如果没有，再判断问题资源

            if (questions.isEmpty()) {//如果问题list为空
                audioUrls = new ArrayList<>();
            } else {
                Question question0 = questions.get(0);
                // 只有一道题且这道题有音频资源时才用它的资源，否则不发声
                if (questions.size() == 1 && StringUtils.isNotBlank(question0.audioName)
                        && !question0.audioUrls.isEmpty()) {
                    audioUrls = question0.audioUrls;
                } else {
                    audioUrls = new ArrayList<>();
                }
            }
        }

        return audioUrls;
    }

    public String getAudioName() {
        String audioName;
        // Example: with no section audio and one question that names audio, the result is that
        // question's name and useBatchAudio becomes false. With two such questions the result is
        // an empty string.
        if (StringUtils.isNotBlank(section.audioName)) {
            useBatchAudio = true;
            audioName = section.audioName;
        } else if (!questions.isEmpty()) {
            Question question0 = questions.get(0);
            if (questions.size() == 1 && StringUtils.isNotBlank(question0.audioName)) {
                useBatchAudio = false;
                audioName = question0.audioName;
            } else {
                audioName = "";
            }
        } else {
            audioName = "";
        }
        return audioName;
    }

    public String getContent() {
        return section.content;
    }

    public boolean isUseBatchAudio() {
        return useBatchAudio;
    }

    /**
     * Labels choices by position starting at 'A', so three choices give "A.", "B." and "C.", each
     * paired with that choice's content.
     */
    public List<Pair<String, String>> getChoiceLabels(Question question) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        char ch = 'A';
        for (Question.Choice choice : question.choices) {
            pairs.add(new Pair<>(String.format("%c.", ch), choice.content));
            ch++;
        }
        return pairs;
    }

    public List<String> getRightAnswers(Question question) {
        List<String> answers;
        if (userQuestions2 == null) {
            answers = new ArrayList<>();
        } else {
            UserProject.UserQuestion userQuestion = findUserQuestion(question);
            if (userQuestion != null) {
                // Only the first right-answer entry is used, split on commas, so "a,b" yields the
                // two answers "a" and "b".
                answers = Arrays.asList(userQuestion.rightAnswers.get(0).split(","));
            } else {
                answers = new ArrayList<>();
            }
        }
        return answers;
    }

    public List<String> getAnswers(Question question) {
        List<String> answers;
        if (userQuestions2 == null) {
            answers = new ArrayList<>();
        } else {
            UserProject.UserQuestion userQuestion = findUserQuestion(question);
            if (userQuestion != null) {
                answers = userQuestion.answers;
            } else {
                answers = new ArrayList<>();
            }
        }
        return answers;
    }

    /**
     * Returns the position of the user's first chosen choice id among the question's choices. It
     * returns -1 when no record matches or the id is not among the choices.
     */
    public int getSelectedChoiceIndex(Question question) {
        int index = -1;
        if (userQuestions2 == null) {

        } else {
            UserProject.UserQuestion userQuestion = findUserQuestion(question);
            if (userQuestion != null) {
                String choiceId = userQuestion.choiceIds.get(0);
                for (int i = 0; i < question.choices.size(); i++) {
                    if (TextUtils.equals(question.choices.get(i).id, choiceId)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    public int getRightChoiceIndex(Question question) {
        int index = -1;
        if (userQuestions2 == null) {

        } else {
            UserProject.UserQuestion userQuestion = findUserQuestion(question);
            if (userQuestion != null) {
                String choiceId = userQuestion.rightChoiceIds.get(0);
                for (int i = 0; i < question.choices.size(); i++) {
                    if (TextUtils.equals(question.choices.get(i).id, choiceId)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Converts the right choice position into a letter, so position 2 gives "C"; an unknown
     * position gives an empty string.
     */
    public String getRightChoiceLetter(Question question) {
        int index = getRightChoiceIndex(question);
        if (index < 0) {
            return "";
        }
        index = index + 'A';
        return (char) index + "";
    }

    /**
     * Returns the first collected record whose question id equals this question's id, or null when
     * none matches.
     */
    public UserProject.UserQuestion findUserQuestion(Question question) {
        if (userQuestions2 != null) {
            String questionId = question.id;
            for (UserProject.UserQuestion userQuestion : userQuestions2) {
                if (TextUtils.equals(questionId, userQuestion.questionId)) {
                    return userQuestion;
                }
            }
        }
        return null;
    }

    /**
     * Joins the content of every analysis on the first matching record, separated by newlines. A
     * blank id or an empty record list gives an empty string.
     */
    public String getAnalysis(String questionId) {
        if (questionId == null || StringUtils.isBlank(questionId)) {
            return "";
        }

        if (userQuestions2 == null || userQuestions2.isEmpty()) {
            return "";
        }

        String analysisTmp = "";
        for (UserProject.UserQuestion userQuestion : userQuestions2) {
            if (StringUtils.equals(questionId, userQuestion.questionId)) {
                List<String> analyses = new ArrayList<>();
                for (UserProject.Analysis analysis : userQuestion.analysiss) {
                    analyses.add(analysis.content);
                }
                analysisTmp = TextUtils.join("\n", analyses);
                break;
            }
        }
        return analysisTmp;
    }

    /**
     * Returns the notes list of the first matching record itself, not a copy. A blank id or no
     * match gives a new empty list.
     */
    public List<QuestionNotes> getNotes(String questionId) {
        if (questionId == null || StringUtils.isBlank(questionId)) {
            return new ArrayList<>();
        }

        if (userQuestions2 == null || userQuestions2.isEmpty()) {
            return new ArrayList<>();
        }

        List<QuestionNotes> notesTmp = new ArrayList<>();
        for (UserProject.UserQuestion userQuestion : userQuestions2) {
            if (StringUtils.equals(questionId, userQuestion.questionId)) {
                notesTmp = userQuestion.notes;
                break;
            }
        }
        return notesTmp;
    }
}
