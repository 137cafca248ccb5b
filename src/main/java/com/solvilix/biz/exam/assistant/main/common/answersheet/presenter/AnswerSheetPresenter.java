/*
 * Drives an answer sheet: it loads one or more exam sections, fetches the questionnaire behind
 * each article, keeps an answer state per question and submits every answer at the end. Subclasses
 * supply the steps that differ: prepareSection, loadSection, submitUserAnswers and showSection.
 * Loading runs prepareSection, then loadSection, then one questionnaire fetch per article, and
 * ends in a flat cell list per section for the view. The view reports a question pick and then a
 * choice through the event listener, which remembers the picked question between the two calls.
 * Submitting checks that each question has a choice, uploads one request per article, then runs
 * submitUserAnswers.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.presenter;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;
import com.solvilix.biz.exam.assistant.main.common.AnswerSheetChangedEvent;
import com.solvilix.biz.exam.assistant.main.common.answersheet.model.AnswerSheetApi;
import com.solvilix.biz.exam.assistant.main.common.answersheet.view.AnswerSheetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public abstract class AnswerSheetPresenter extends SBMvpPresenter<AnswerSheetApi, AnswerSheetView> implements AnswerSheetContract {

    /**
     * A loaded section plus its articles in order. Questions are numbered across all articles of
     * the section, which matches the cell order built for the view.
     */
    private static class SectionState {
        Section section;
        List<ArticleState> articles;

        public SectionState(Section section, List<ArticleState> articles) {
            this.section = section;
            this.articles = articles;
        }

        /**
         * Maps a section-wide question index to an article by running totals. With articles of 3
         * and 2 questions, index 4 skips the first article (4 is not below 3, so count becomes 3).
         * It then meets 4 < 5 and returns the second article's question 1. Index 5 or higher
         * returns null.
         */
        public QuestionState getQuestionState(int index) {
            int count = 0;
            for (int i = 0; i < articles.size(); ++i) {
                ArticleState articleState = articles.get(i);
                if (index < count + articleState.questions.size()) {
                    return articleState.questions.get(index - count);
                }
                count += articleState.questions.size();
            }
            return null;
        }

    }

    /**
     * Wraps each question of the article's questionnaire with a new, empty answer, keeping the
     * questionnaire's order.
     */
    private static class ArticleState {
        Section.SectionArticle article;
        List<QuestionState> questions;

        ArticleState(Section.SectionArticle article, List<Questionnaire.Question> questions) {
            this.article = article;
            this.questions = new ArrayList<>();
            for (Questionnaire.Question question : questions) {
                QuestionState questionState = new QuestionState();
                questionState.question = question;
                questionState.answer = new AnswerState();
                this.questions.add(questionState);
            }
        }
    }

    /**
     * Protected so subclasses can use it in showSection. It is null while no view is bound.
     */
    protected AnswerSheetView view;
    /**
     * Replaced as a whole on each successful load, and read by answer handling, the completeness
     * check and the upload.
     */
    private List<SectionState> sections = new ArrayList<>();

    /**
     * Handles the two-step input. onQuestionSelected stores the section and question indices, and
     * onAnswerChanged applies the chosen letter to that stored question. Both indices start at -1,
     * so a choice made before any pick is dropped by the section range check.
     */
    private AnswerSheetEventListener eventListener = new AnswerSheetEventListener() {

        private int selectedSection = -1;
        private int selectedQuestion = -1;

        @Override
        public void onQuestionSelected(int sectionIndex, int questionIndex) {
            // check selected question
            if (sectionIndex < 0 || sectionIndex >= sections.size()) {
                return;
            }
            SectionState sectionState = sections.get(sectionIndex);
            QuestionState questionState = sectionState.getQuestionState(questionIndex);
            if (questionState == null) {
                return;
            }
            Questionnaire.Question question = questionState.question;
            // Picking a question drops any earlier answer, so the question counts as unanswered
            // until a new choice arrives.
            questionState.answer.clearAnswer();
            // setup keyboard
            List<String> keyboard = new ArrayList<>();
            // Builds one letter per choice, starting at A. A question with 4 choices gives A, B, C
            // and D, and keyboard position i is built for choices.get(i).
            for (char charIndex = 'A'; charIndex < 'A' + question.choices.size(); ++charIndex) {
                keyboard.add(charIndex + "");
            }
            view.showKeyboard(keyboard);
            view.highlightIndex(sectionIndex);
            selectedSection = sectionIndex;
            selectedQuestion = questionIndex;
        }

        @Override
        public void onAnswerChanged(int choiceIndex, String answer) {
            // check selected question
            if (selectedSection < 0 || selectedSection >= sections.size()) {
                return;
            }
            SectionState sectionState = sections.get(selectedSection);
            QuestionState questionState = sectionState.getQuestionState(selectedQuestion);
            if (questionState == null) {
                return;
            }
            // choiceIndex must address an existing choice. The stored answer keeps both the shown
            // text and that choice's id, and only the id is later checked and uploaded.
            if (choiceIndex < 0 || choiceIndex >= questionState.question.choices.size()) {
                return;
            }
            Questionnaire.Choice choice = questionState.question.choices.get(choiceIndex);
            questionState.answer.setAnswer(answer, choice.id);
            view.updateAnswer(selectedSection, selectedQuestion, answer);
        }

    };

    @Override
    protected void onBindView() {
        // Registers the listener with each newly bound view, so input from that view updates this
        // presenter's state.
        view = createView(AnswerSheetView.class);
        view.setEventListener(eventListener);
    }

    @Override
    protected void onUnbindView() {
        view = null;
    }

    /**
     * Sets a retry handler that reruns the same load, then loads at once. The view must already be
     * bound, because this method dereferences it.
     */
    public void refresh() {
        view.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {
                loadSections();
            }
        });
        loadSections();
    }

    public boolean onSubmit() {
        submitAnswers();
        return true;
    }

    /**
     * Chains the subclass steps. The Boolean from prepareSection is ignored and only decides when
     * loadSection starts. Each emitted section becomes a SectionState through concatMap, so
     * sections and their articles keep emission order, and toList hands the whole result to the
     * handler at once. The work runs on the io scheduler, and the results come back on the main
     * thread.
     */
    private void loadSections() {
        view.startIndicator();
        addSubscription(prepareSection()
                .flatMap(new Func1<Boolean, Observable<Section>>() {
                    @Override
                    public Observable<Section> call(Boolean success) {
                        // load sections
                        return loadSection();
                    }
                })
                .concatMap(new Func1<Section, Observable<SectionState>>() {
                    @Override
                    public Observable<SectionState> call(final Section section) {
                        // Pairs the section with the list of all its article states. zip emits
                        // once both are ready.
                        return Observable.zip(Observable.just(section),
                                // load article questions
                                Observable.from(section.sectionArticles)
                                        .concatMap(new Func1<Section.SectionArticle, Observable<ArticleState>>() {
                                            @Override
                                            public Observable<ArticleState> call(Section.SectionArticle article) {
                                                return loadArticleQuestions(article);
                                            }
                                        }).toList(),
                                new Func2<Section, List<ArticleState>, SectionState>() {
                                    @Override
                                    public SectionState call(Section section, List<ArticleState> articles) {
                                        return new SectionState(section, articles);
                                    }
                                });
                    }
                }).toList()
                // fire
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                        view.stopIndicator();
                    }

                    @Override
                    public void onSuccess(Object rawValue) {
                        // The raw value is the list produced by toList above.
                        List<SectionState> sections = (List<SectionState>) rawValue;
                        onSectionsLoaded(sections);
                    }

                    public void onSectionsLoaded(List<SectionState> sections) {
                        view.hideIndicator();
                        // Clears before adding, so a retry or a second refresh does not append to
                        // the old sections.
                        AnswerSheetPresenter.this.sections.clear();
                        AnswerSheetPresenter.this.sections.addAll(sections);
                        List<AnswerSheetView.SectionData> viewModels = buildSectionViewModels(sections);
                        view.showSections(viewModels);
                        view.setIntroVisible(true);
                        view.setErrorHintVisible(false);
                        // Other listeners are told the sheet changed after each successful load,
                        // and again after each submission.
                        EventBusUtils.post(new AnswerSheetChangedEvent());
                    }

                }));

    }

    /**
     * Flattens each section into one cell per question, with articles in order, so a cell's index
     * equals the index getQuestionState takes. Cell text is the question content followed by a
     * period: content 12 gives "12.". Answers start as empty strings.
     */
    private List<AnswerSheetView.SectionData> buildSectionViewModels(List<SectionState> sections) {
        List<AnswerSheetView.SectionData> sectionDatas = new ArrayList<>();
        for (SectionState sectionState : sections) {
            AnswerSheetView.SectionData sectionData = new AnswerSheetView.SectionData();
            sectionData.title = sectionState.section.name;
            sectionData.cells = new ArrayList<>();
            for (ArticleState articleState : sectionState.articles) {
                for (QuestionState questionState : articleState.questions) {
                    AnswerSheetView.CellData cellData = new AnswerSheetView.CellData();
                    cellData.content = String.format(Locale.US, "%s.", questionState.question.content);
                    cellData.answer = "";
                    sectionData.cells.add(cellData);
                }
            }
            sectionDatas.add(sectionData);
        }
        return sectionDatas;
    }

    /**
     * Fetches the questionnaire for the article's project and flattens its sections into one
     * ordered question list. That list is paired with the article to form an ArticleState.
     */
    private Observable<ArticleState> loadArticleQuestions(final Section.SectionArticle article) {
        return Observable.zip(
                Observable.just(article),
                // load questions
                getModel().fetchQuestionnaire(article.projectId)
                        // split questions
                        .concatMap(new Func1<Questionnaire, Observable<Questionnaire.Section>>() {
                            @Override
                            public Observable<Questionnaire.Section> call(Questionnaire questionnaire) {
                                return Observable.from(questionnaire.sections);
                            }
                        }).concatMap(new Func1<Questionnaire.Section, Observable<Questionnaire.Question>>() {
                            @Override
                            public Observable<Questionnaire.Question> call(Questionnaire.Section section) {
                                return Observable.from(section.questions);
                            }
                        }).toList(),
                new Func2<Section.SectionArticle, List<Questionnaire.Question>, ArticleState>() {
                    @Override
                    public ArticleState call(Section.SectionArticle article, List<Questionnaire.Question> questions) {
                        return new ArticleState(article, questions);
                    }
                });
    }

    protected abstract Observable<Boolean> prepareSection();

    protected abstract Observable<Section> loadSection();

    /**
     * Stops before any request if a question lacks a choice. Otherwise each article's answers are
     * uploaded through flatMap, which does not keep request order. toList waits for every upload,
     * and only then does submitUserAnswers run. Any failure ends in onFailure, which shows the
     * error and closes the loading dialog.
     */
    private void submitAnswers() {
        if (!checkAllAnswered()) {
            return;
        }
        view.showLoading();
        addSubscription(Observable.from(buildUploadData())
                .flatMap(new Func1<UploadRequest, Observable<Questionnaire.UserProject>>() {
                    @Override
                    public Observable<Questionnaire.UserProject> call(UploadRequest request) {
                        return getModel().submitQuestionnaire(request.projectId, request.uploadData);
                    }
                }).toList()
                .flatMap(new Func1<List<Questionnaire.UserProject>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<Questionnaire.UserProject> userProjects) {
                        return submitUserAnswers();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                        view.dismissLoading();
                    }

                    @Override
                    public void onSuccess(Object rawValue) {
                        Boolean success = (Boolean) rawValue;
                        onAnswersSubmitted(success);
                    }

                    public void onAnswersSubmitted(Boolean success) {
                        view.dismissLoading();
                        // After a successful submit, the subclass opens its follow-up screen.
                        showSection();
                        EventBusUtils.post(new AnswerSheetChangedEvent());
                    }
                }));
    }

    protected abstract void showSection();

    protected abstract Observable<Boolean> submitUserAnswers();

    /**
     * Returns true only if every question in every section has a choice id, and also returns true
     * when no sections are loaded. The break leaves only the question loop, so the remaining
     * articles are still walked but the result stays false. On failure the intro is swapped for
     * the error hint.
     */
    private boolean checkAllAnswered() {
        boolean success = true;
        for (SectionState sectionState : sections) {
            for (ArticleState articleState : sectionState.articles) {
                for (QuestionState questionState : articleState.questions) {
                    if (questionState.answer.choiceId == null) {
                        success = false;
                        break;
                    }
                }
            }
        }
        if (!success) {
            view.setErrorHintVisible(true);
            view.setIntroVisible(false);
        }
        return success;
    }

    /**
     * Builds one request per article across all sections, in load order.
     */
    private List<UploadRequest> buildUploadData() {
        List<UploadRequest> requests = new ArrayList<>();
        for (SectionState sectionState : sections) {
            for (ArticleState articleState : sectionState.articles) {
                requests.add(new UploadRequest(articleState));
            }
        }
        return requests;
    }

    private static class UploadRequest {
        String projectId;
        QuestionnaireUploadData uploadData;

        /**
         * Each question becomes one user question carrying its single chosen choice id.
         * checkAllAnswered runs before this, so every id is set.
         */
        public UploadRequest(ArticleState articleState) {
            projectId = articleState.article.projectId;
            uploadData = new QuestionnaireUploadData();
            uploadData.userQuestions = new ArrayList<>();
            for (QuestionState questionState : articleState.questions) {
                String question = questionState.question.id;
                String choice = questionState.answer.choiceId;
                QuestionnaireUploadData.UserQuestion userQuestion = new QuestionnaireUploadData.UserQuestion();
                userQuestion.questionId = question;
                userQuestion.choiceIds.add(choice);
                uploadData.userQuestions.add(userQuestion);
            }
        }

    }

    private static class QuestionState {
        Questionnaire.Question question;
        AnswerState answer;
    }

    /**
     * A null choiceId means unanswered. text holds the letter the user entered.
     */
    private static class AnswerState {
        String text = null;
        String choiceId = null;

        public void setAnswer(String text, String choiceId) {
            this.text = text;
            this.choiceId = choiceId;
        }

        public void clearAnswer() {
            this.text = null;
            this.choiceId = null;
        }

    }

}
