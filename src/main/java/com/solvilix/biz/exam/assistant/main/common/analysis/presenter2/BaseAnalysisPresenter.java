/*
 * Loads a section result through the abstract fetchSections and turns it into the view's summary
 * and answer rows. load resets the stored state and calls loadAnalysis, which fetches off the main
 * thread, keeps the result and shows the questions not answered correctly. The wrong-answers
 * callback later rebuilds rows from the kept result with the correct ones included. buildViewData
 * appends each shown QuestionItem to items in row order, so a tapped position maps back to its
 * articleId. The view and the running subscription are held between bindView and unbindView.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.presenter2;

import android.text.TextUtils;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.assistant.main.common.analysis.model.ExamAnalysisModel;
import com.solvilix.biz.exam.assistant.main.common.analysis.presenter.AnalysisEventListener;
import com.solvilix.biz.exam.assistant.main.common.analysis.presenter.AnalysisPresenter;
import com.solvilix.biz.exam.assistant.main.common.analysis.view.ExamAnalysisView;
import com.solvilix.biz.exam.assistant.main.common.analysis.view.ExamAnalysisView.AnalysisItem;
import com.solvilix.biz.exam.assistant.main.common.analysis.view.ExamAnalysisView.AnalysisSummary;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 解析公共逻辑
 */
public abstract class BaseAnalysisPresenter extends SBMvpPresenter<ExamAnalysisModel, ExamAnalysisView>
        implements AnalysisPresenter {

    protected ExamAnalysisView view;
    protected String examPartId;
    /**
     * Null until a fetch succeeds; onWrongAnswersClick reads it, so that callback relies on a
     * finished load.
     */
    protected SectionResult result;
    protected ExamMetadata metadata;
    /**
     * Filled by buildViewData in the same order as the rows it builds and cleared by load;
     * onItemClick indexes into it by row position.
     */
    protected List<QuestionItem> items = new ArrayList<>();
    private Subscription subscription;

    private AnalysisEventListener eventListener = new AnalysisEventListener() {

        @Override public void onItemClick(String questionnaireIdStr, String articleIdStr,
                String sectionArticleIdStr, String partIdStr, int pos) {
            // Positions outside items are ignored rather than opening a detail.
            if (pos >= 0 && pos < items.size()) {
                QuestionItem item = items.get(pos);
                int articleId = item.articleId;
                view.openAnalysisDetail(questionnaireIdStr, articleIdStr, sectionArticleIdStr,
                        partIdStr, articleId, metadata);
            }
        }

        @Override public void onWrongAnswersClick() {
            view.showWrongAnswers(buildViewData(result, false), metadata);
        }
    };

    @Override protected void bindView() {
        this.view = getView(ExamAnalysisView.class);
        view.setEventListener(eventListener);
        // Retry reruns loadAnalysis with the metadata and examPartId from the last load.
        view.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override public void onRetry() {
                loadAnalysis();
            }
        });
    }

    @Override protected void unbindView() {
        // Cancelling the request here keeps a late response from calling into the view, which is
        // set to null just after.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        this.view = null;
    }

    public void load(ExamMetadata metadata, String examPartId) {
        this.metadata = metadata;
        // examPartId is stored before loadAnalysis because subclasses read it inside
        // fetchSections.
        this.examPartId = examPartId;
        this.result = null;
        this.items.clear();

        loadAnalysis();
    }

    /**
     * load the section result to analyse
     */
    protected abstract Observable<SectionResult> fetchSections();

    private void loadAnalysis() {
        view.startIndicator();
        // subscribeOn runs the fetch on the io scheduler, and observeOn delivers onSuccess and
        // onFailure on the main thread, where the view can be touched.
        subscription = fetchSections().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<SectionResult>() {
            @Override public void onSuccess(SectionResult data) {
                view.hideIndicator();

                result = data;
                AnalysisSummary vd = buildViewData(data, true);
                view.showSummary(vd);
            }

            @Override public void onFailure(RespException error) {
                // On failure the stored result stays null, as load left it, and only the indicator
                // is stopped.
                ErrorToaster.showErrorToast(error);
                view.stopIndicator();
            }
        });
    }

    /**
     * Copies the score numbers, then takes each question's given and correct choice ids from
     * item.answer when present and from item.userQuestion otherwise; notes always come from
     * userQuestion. With excludeCorrect true, a question whose lists match in isSameAnswer is
     * skipped, so it gets neither a row nor a place in items.
     */
    private AnalysisSummary buildViewData(SectionResult sr, boolean excludeCorrect) {
        AnalysisSummary vd = new AnalysisSummary();
        vd.score = sr.summary.score;
        vd.totalScore = sr.summary.totalScore;
        vd.questionCount = sr.summary.numQuestions;
        vd.correctCount = sr.summary.numCorrect;
        vd.rankPercent = sr.summary.rank;

        vd.partTitle = sr.summary.name;
        vd.items = new ArrayList<>();
        for (QuestionItem item : sr.items) {
            if (item.answer != null) {
                if (isSameAnswer(item.answer.choiceIds, item.answer.answer) && excludeCorrect) {
                    continue;
                }
                items.add(item);
                AnalysisItem ai = buildAnswerItem(item.question, item.answer.choiceIds,
                        item.answer.answer, item.userQuestion.notes, item.articleId);
                vd.items.add(ai);
            } else {
                if (isSameAnswer(item.userQuestion.choiceIds, item.userQuestion.rightChoiceIds) &&
                        excludeCorrect) {
                    continue;
                }
                items.add(item);
                AnalysisItem ai = buildAnswerItem(item.question, item.userQuestion.choiceIds,
                        item.userQuestion.rightChoiceIds, item.userQuestion.notes, item.articleId);
                vd.items.add(ai);
            }
        }
        return vd;
    }

    /**
     * Letters follow the question's choice order: choices c1, c2, c3 map to A, B and C.
     */
    private Map<String, Character> buildChoiceLetters(Questionnaire.Question question) {
        Map<String, Character> letters = new HashMap<>();
        char letter = 'A';
        for (Questionnaire.Choice choice : question.choices) {
            letters.put(choice.id, letter);
            letter++;
        }
        return letters;
    }

    /**
     * Choice ids are turned into letters and concatenated; for example, user ids [c2] and correct
     * ids [c1, c3] on choices c1 to c3 give "B" and "AC". An id missing from the question's
     * choices makes letters.get return null, which StringBuilder appends as the text null.
     */
    private AnalysisItem buildAnswerItem(Questionnaire.Question question,
            List<String> actualChoiceIds, List<String> answers, List<String> notes, Integer articleId) {

        Map<String, Character> letters = buildChoiceLetters(question);
        AnalysisItem ai = new AnalysisItem();

        ai.questionnaireId = question.content + ".";

        StringBuilder actualChoiceStr = new StringBuilder();
        for (String choiceId : actualChoiceIds) {
            actualChoiceStr.append(letters.get(choiceId));
        }
        StringBuilder answerStr = new StringBuilder();
        for (String correctAnswerId : answers) {
            answerStr.append(letters.get(correctAnswerId));
        }

        ai.articleId = actualChoiceStr.toString();
        ai.sectionArticleId = answerStr.toString();
        // TextUtils.join with an empty delimiter runs the notes together; an empty list gives an
        // empty string.
        ai.title = TextUtils.join("", notes);
        ai.questionCount = articleId;

        return ai;
    }

    /**
     * Does nothing here; a subclass overrides it to give reload an action.
     */
    public void reload() {

    }

    /**
     * Compares element by element, so order counts: [a, b] against [b, a] is false. A null on
     * either side gives false, so a question with no recorded choices never counts as correct,
     * while two empty lists compare equal.
     */
    private static boolean isSameAnswer(List<String> l1, List<String> l2) {
        if (l1 != null && l2 != null && l1.size() == l2.size()) {
            for (int i = 0; i < l1.size(); i++) {
                if (!TextUtils.equals(l1.get(i), l2.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static class SectionResult {
        ScoreSummary summary;
        List<QuestionItem> items;
    }

    /**
     * score summary of a module of exam
     */
    public static class ScoreSummary {
        private float score;
        private float totalScore;
        private int rank;
        private int numQuestions;
        private int numCorrect;
        private String name;

        public ScoreSummary(UserExamPart uep, float totalScore, String name) {
            this.score = uep.mockScore;
            this.totalScore = totalScore;
            this.rank = uep.mockRank;
            this.numQuestions = uep.numMockQuestions;
            this.numCorrect = uep.numMockCorrect;
            this.name = name;
        }

        public ScoreSummary(Section.UserSection us, float totalScore, String name) {
            this.score = us.score;
            this.totalScore = totalScore;
            this.rank = us.rank;
            this.numQuestions = us.numQuestions;
            this.numCorrect = us.numCorrect;
            this.name = name;
        }
    }

    /**
     * A null answer tells buildViewData to read both choice lists from userQuestion; articleId
     * stays 0 until a subclass sets it.
     */
    public static class QuestionItem {
        public Questionnaire.UserQuestion userQuestion;
        public Questionnaire.Question question;
        public UserExamPart.Answer answer;
        public Integer articleId = 0;
    }

    public class QuestionnaireEntry {
        int articleId;
        Questionnaire questionnaire;
        String sectionArticleId;
    }
}
