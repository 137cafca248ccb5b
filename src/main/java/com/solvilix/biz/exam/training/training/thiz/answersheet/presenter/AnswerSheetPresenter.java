/*
 * Drives an answer sheet. It loads the sections a subclass supplies, keeps the ones without a user
 * record, lets the user pick a question and then a choice, and uploads complete articles.
 * loadSections builds SectionGroup, ArticleQuestions and QuestionAnswer trees and gives the view
 * one flat list of slots per section. The view's section and question indexes point back into the
 * same sectionGroups list. The anonymous eventListener remembers the last selected question, so
 * onAnswerChanged knows where to write. submit() and the view's submit request both lead to
 * uploadAnswers, which marks fully answered sections done in partMetaData, posts their ids and
 * opens analysis.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.presenter;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.common.event.StringListModel;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;
import com.solvilix.biz.exam.training.training.thiz.answersheet.model.AnswerSheetModel;
import com.solvilix.biz.exam.training.training.thiz.answersheet.view.AnswerSheetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Func2;

/**
 * All basic logic of answer sheet
 */
public abstract class AnswerSheetPresenter extends
        SBMvpPresenter<AnswerSheetModel, AnswerSheetView> implements AnswerSheetPresenterContract {
    /**
     * Set in onBindView and nulled in onUnbindView; the uses below do not check it for null.
     */
    protected AnswerSheetView view;
    /**
     * Changed in place after a successful upload, so the caller's object sees the new done flags.
     * It is then passed on to the analysis screen.
     */
    private PartMetaData partMetaData;
    private SectionMetaData sectionMetaData;
    /**
     * Sections still to answer, in the order fetchSections emitted them. The list is replaced on
     * each successful load and indexed by the section positions the view reports.
     */
    private List<SectionGroup> sectionGroups = new ArrayList<>();
    /**
     * Receives view events. selectedSection and selectedQuestion both start at -1, so an answer
     * that arrives before any question is picked fails the range check and is ignored.
     */
    private AnswerSheetEventListener eventListener = new AnswerSheetEventListener() {
        private int selectedSection = -1;
        private int selectedQuestion = -1;

        @Override
        public void onQuestionSelected(int sectionIndex, int questionIndex) {
            // A section index out of range, or a question index past the section's total, is
            // ignored and leaves the selection unchanged.
            if (sectionIndex >= 0 && sectionIndex < sectionGroups.size()) {
                SectionGroup group = sectionGroups.get(sectionIndex);
                QuestionAnswer question = group.getQuestion(questionIndex);
                if (question != null) {
                    Questionnaire.Question q = question.question;
                    question.answer.clear();    // 清空之前填的答案
                    // Builds one key per choice, lettered from 'A' by incrementing the char: a
                    // question with 4 choices gives A, B, C, D.
                    List<String> keys = new ArrayList<>();
                    char key = 'A';
                    for (int i = 0; i < q.choices.size(); i++, key++) {
                        keys.add(key + "");
                    }

                    // Shows the keyboard for these letters and moves to the section. The selection
                    // is stored only after a question was found.
                    view.showKeyboard(keys);
                    view.setCurrentItem(sectionIndex);

                    selectedSection = sectionIndex;
                    selectedQuestion = questionIndex;
                }
            }
        }

        @Override
        public void onAnswerChanged(int choiceIndex, String choiceValue) {
            // Writes to the question stored by onQuestionSelected. choiceIndex picks the choice
            // whose id is saved, while choiceValue is kept as the text and passed to the view.
            if (selectedSection >= 0 && selectedSection < sectionGroups.size()) {
                SectionGroup group = sectionGroups.get(selectedSection);
                QuestionAnswer question = group.getQuestion(selectedQuestion);
                if (question != null) {
                    // An index outside the question's choices leaves both the answer and the view
                    // unchanged.
                    if (choiceIndex >= 0 && choiceIndex < question.question.choices.size()) {
                        Questionnaire.Choice choice = question.question.choices.get(choiceIndex);
                        question.answer.set(choiceValue, choice.id);

                        view.fillAnswer(selectedSection, selectedQuestion, choiceValue);
                    }
                }
            }
        }

        // Goes straight to the upload, without the completeness check that submit() runs.
        @Override
        public void onSubmitRequested() {
            uploadAnswers();
        }
    };

    public AnswerSheetPresenter(PartMetaData partMetaData, SectionMetaData sectionMetaData) {
        this.partMetaData = partMetaData;
        this.sectionMetaData = sectionMetaData;
    }

    @Override
    protected void onBindView() {
        view = getView(AnswerSheetView.class);
        view.setEventListener(eventListener);
        EventBusUtils.register(this);
    }

    @Override
    protected void onUnbindView() {
        view = null;
        EventBusUtils.unregister(this);
    }

    /**
     * Sets the retry action to reload every section, then starts the first load. The view must
     * already be bound, because both steps use it.
     */
    public void start() {
        view.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {
                loadSections();
            }
        });

        loadSections();
    }

    /**
     * Uploads only when allSectionsAnswered reports every section complete; otherwise that method
     * may ask the view to confirm. Always returns true, so the menu item counts as handled.
     */
    public boolean submit() {
        if (allSectionsAnswered()) {
            uploadAnswers();
        }
        return true;
    }

    /**
     * 加载answer sheet需要的内容
     */
    private void loadSections() {
        // Shows the indicator, then builds one SectionGroup per section. concatMap keeps the
        // sections, and the articles within each section, in emitted order and loads them one
        // after another. toList waits for every section and then emits once.
        view.startIndicator();
        rx.Observable<List<SectionGroup>> loader = fetchSections()
                .concatMap(new rx.functions.Func1<Section, rx.Observable<SectionGroup>>() {
                    @Override
                    public rx.Observable<SectionGroup> call(Section section) {
                        rx.Observable<Section> defer = rx.Observable.just(section);
                        rx.Observable<List<ArticleQuestions>> loadArticles = rx.Observable.from(section.sectionArticles)
                                .concatMap(new rx.functions.Func1<Section.SectionArticle, rx.Observable<ArticleQuestions>>() {
                                    @Override
                                    public rx.Observable<ArticleQuestions> call(Section.SectionArticle sectionArticle) {
                                        return loadArticle(sectionArticle);
                                    }
                                })
                                .toList();
                        // just(section) emits once, so zip yields exactly one SectionGroup per
                        // section, after all of that section's articles have loaded.
                        return rx.Observable.zip(defer, loadArticles,
                                new Func2<Section, List<ArticleQuestions>, SectionGroup>() {

                                    @Override
                                    public SectionGroup call(Section section, List<ArticleQuestions> articleQuestions) {
                                        return new SectionGroup(section, articleQuestions);
                                    }
                                });
                    }
                })
                .toList();
        // Network work runs on the io scheduler and results arrive on the main thread, where the
        // view is updated.
        addSubscription(
                loader
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<List<SectionGroup>>() {
                            @Override
                            public void onSuccess(List<SectionGroup> sectionGroups) {
                                view.hideIndicator();
                                view.showSubmitButton();

                                // 只保留未做的Section
                                AnswerSheetPresenter.this.sectionGroups.clear();
                                for (SectionGroup group : sectionGroups) {
                                    // A section that already has a userSection is dropped here, so
                                    // its index never reaches the view.
                                    if (group.section.userSection == null) {
                                        AnswerSheetPresenter.this.sectionGroups.add(group);
                                    }
                                }

                                // Built from the filtered list, so part i on screen is
                                // sectionGroups[i], which the event listener relies on.
                                List<AnswerSheetView.AnswerSheetPart> parts =
                                        buildSectionItems(AnswerSheetPresenter.this.sectionGroups);
                                view.showSections(parts);
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // On failure the previous sectionGroups stay as they were, and the
                                // retry action set in start() reloads everything.
                                ErrorToaster.showErrorToast(error);
                                view.stopIndicator();
                            }
                        })
        );
    }

    /**
     * 提供所有section数据
     */
    protected abstract rx.Observable<Section> fetchSections();

    /**
     * Flattens each section's articles into one list of slots, article by article and question by
     * question. This matches the flat index used by SectionGroup.getQuestion. Each slot starts
     * with an empty answer and a label made from the article's startQuestionNum and the offset i,
     * formatted with Locale.US and a trailing period.
     */
    private List<AnswerSheetView.AnswerSheetPart> buildSectionItems(List<SectionGroup> sectionGroups) {
        List<AnswerSheetView.AnswerSheetPart> parts = new ArrayList<>();
        for (SectionGroup sectionGroup : sectionGroups) {
            AnswerSheetView.AnswerSheetPart part = new AnswerSheetView.AnswerSheetPart();
            part.title = sectionGroup.section.name;
            part.sections = new ArrayList<>();
            for (ArticleQuestions articleQuestions : sectionGroup.articles) {
                for (int i = 0; i < articleQuestions.questions.size(); ++i) {
                    AnswerSheetView.AnswerSlot slot = new AnswerSheetView.AnswerSlot();
                    slot.label = String.format(Locale.US, "%s.", articleQuestions.article.startQuestionNum + i);
                    slot.answer = "";
                    part.sections.add(slot);
                }
            }
            parts.add(part);
        }
        return parts;
    }

    /**
     * 加载article及其所有题目
     */
    private rx.Observable<ArticleQuestions> loadArticle(Section.SectionArticle article) {
        // Fetches the article's questionnaire by projectId and flattens its sections into one
        // ordered question list. zip then pairs that list with the article to form an
        // ArticleQuestions whose answers all start empty.
        rx.Observable<Section.SectionArticle> defer = rx.Observable.just(article);
        rx.Observable<List<Questionnaire.Question>> loadQuestionnaire = getModel()
                .getQuestionnaire(article.projectId)
                .concatMap(new rx.functions.Func1<Questionnaire, rx.Observable<Questionnaire.Section>>() {
                    @Override
                    public rx.Observable<Questionnaire.Section> call(Questionnaire questionnaire) {
                        return rx.Observable.from(questionnaire.sections);
                    }
                })
                .concatMap(new rx.functions.Func1<Questionnaire.Section, rx.Observable<Questionnaire.Question>>() {
                    @Override
                    public rx.Observable<Questionnaire.Question> call(Questionnaire.Section section) {
                        return rx.Observable.from(section.questions);
                    }
                })
                .toList();

        return rx.Observable.zip(defer, loadQuestionnaire,
                new Func2<Section.SectionArticle, List<Questionnaire.Question>, ArticleQuestions>() {

                    @Override
                    public ArticleQuestions call(Section.SectionArticle article, List<Questionnaire.Question> questions) {
                        return new ArticleQuestions(article, questions);
                    }
                });
    }

    /**
     * 上传答案
     */
    private void uploadAnswers() {
        // collectUnfinished runs right away on the calling thread, so the upload list is a
        // snapshot of the current answers. Each item is submitted, and then getQuestionnaireJson
        // is requested for its section.
        view.showLoading();
        rx.Observable<List<UploadItem>> uploader = rx.Observable.from(collectUnfinished())
                .flatMap(new rx.functions.Func1<UploadItem, rx.Observable<UploadItem>>() {
                    @Override
                    public rx.Observable<UploadItem> call(UploadItem uploadItem) {
                        // The zip drops the submit result and passes the item on only after the
                        // call emits, so a failed submit never reaches the next step.
                        rx.Observable<Questionnaire.UserProject> defer1 = getModel()
                                .submitQuestionnaire(uploadItem.projectId, uploadItem.uploadData);
                        rx.Observable<UploadItem> defer2 = rx.Observable.just(uploadItem);
                        return rx.Observable.zip(defer1, defer2,
                                new Func2<Questionnaire.UserProject, UploadItem, UploadItem>() {
                                    @Override
                                    public UploadItem call(Questionnaire.UserProject project, UploadItem uploadItem) {
                                        return uploadItem;
                                    }
                                });
                    }
                })
                .flatMap(new rx.functions.Func1<UploadItem, rx.Observable<UploadItem>>() {
                    @Override
                    public rx.Observable<UploadItem> call(UploadItem uploadItem) {
                        // The JSON fetched here is discarded as well; it only has to succeed
                        // before the item counts as uploaded. Because flatMap lets items run at
                        // the same time, they may finish in any order. toList emits once after all
                        // of them finish, and any single failure goes to onFailure.
                        rx.Observable<JsonElement> defer1 = getModel()
                                .getQuestionnaireJson(uploadItem.sectionId);
                        rx.Observable<UploadItem> defer2 = rx.Observable.just(uploadItem);
                        return rx.Observable.zip(defer1, defer2,
                                new Func2<JsonElement, UploadItem, UploadItem>() {
                                    @Override
                                    public UploadItem call(JsonElement element, UploadItem uploadItem) {
                                        return uploadItem;
                                    }
                                });
                    }
                })
                .toList();

        addSubscription(
                uploader
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<List<UploadItem>>() {
                            @Override
                            public void onSuccess(List<UploadItem> uploadItems) {
                                // With nothing to upload, from() emits no items and toList emits
                                // an empty list, so this still runs, sets isDone and opens
                                // analysis.
                                view.dismissLoading();

                                // Holds one entry per uploaded article, so a section with two
                                // uploaded articles appears twice.
                                List<String> sectionIds = new ArrayList<>();
                                for (UploadItem uploadItem : uploadItems) {
                                    sectionIds.add(uploadItem.sectionId);
                                }

                                // The retainAll below keeps only the ids of sections where every
                                // question has a choice. If S1 had both of its articles uploaded
                                // and S2 only its first, [S1, S1, S2] becomes [S1, S1]; duplicates
                                // survive.
                                List<String> completeIds = new ArrayList<>();
                                for (SectionGroup group : sectionGroups) {
                                    if (isSectionAnswered(group)) {
                                        completeIds.add(group.section.id);
                                    }
                                }

                                // 已上传且全部作答的section状态标记为完成 (the event marks them so too)
                                sectionIds.retainAll(completeIds);
                                for (SectionBrief sectionBrief : partMetaData.sectionBriefs) {
                                    if (sectionIds.contains(sectionBrief.id)) {
                                        sectionBrief.done = true;
                                    }
                                }
                                // isDone is set whatever number of briefs were flagged above.
                                partMetaData.isDone = true;

                                // Posts the same list, duplicates included, before opening
                                // analysis with the updated metadata.
                                EventBusUtils.post(new StringListModel(sectionIds));

                                view.openAnalysis(partMetaData);
                            }

                            @Override
                            public void onFailure(RespException error) {
                                ErrorToaster.showErrorToast(error);
                                view.dismissLoading();
                            }
                        })
        );
    }

    /**
     * Counts the sections where every question has a choice id, then chooses one of three
     * outcomes. If all are complete (also when there are none) it returns true. If some but not
     * all are complete, it asks the view to confirm with that count and returns false. If none are
     * complete, it returns false without prompting. With 2 of 3 complete, for example, it calls
     * confirmSubmit(2).
     */
    private boolean allSectionsAnswered() {
        int answered = 0;
        for (int i = 0; i < sectionGroups.size(); ++i) {
            boolean check = true;
            SectionGroup group = sectionGroups.get(i);
            for (ArticleQuestions articleQuestions : group.articles) {
                for (QuestionAnswer answer : articleQuestions.questions) {
                    if (answer.answer.choiceId == null) {
                        check = false;
                        break;
                    }
                }
            }

            if (check) {
                ++answered;
            }
        }

        boolean submit = false;
        if (answered > 0 && answered < sectionGroups.size()) {
            view.confirmSubmit(answered);
        } else if (answered == sectionGroups.size()) {
            submit = true;
        }

        return submit;
    }

    /**
     * Builds one UploadItem per article to send, only for sections without a userSection. The
     * check flag is set once per section and carries across its articles, so an article is queued
     * only if it and every earlier article of that section have all their choice ids.
     */
    private List<UploadItem> collectUnfinished() {
        List<UploadItem> unfinished = new ArrayList<>();
        for (SectionGroup group : sectionGroups) {
            if (group.section.userSection == null) {
                boolean check = true;
                for (ArticleQuestions articleQuestions : group.articles) {
                    for (QuestionAnswer answer : articleQuestions.questions) {
                        if (answer.answer == null || answer.answer.choiceId == null) {
                            check = false;
                            break;
                        }
                    }

                    if (check) {
                        // A section with several complete articles yields several items that share
                        // the same sectionId.
                        unfinished.add(new UploadItem(group.section.id, articleQuestions));
                    }
                }
            }
        }
        return unfinished;
    }

    /**
     * Returns true when every question of every article has a choice id, so a section with no
     * articles or no questions counts as answered.
     */
    private static boolean isSectionAnswered(SectionGroup group) {
        for (ArticleQuestions articleQuestions : group.articles) {
            for (QuestionAnswer answer : articleQuestions.questions) {
                if (answer.answer == null || answer.answer.choiceId == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One submit request: the article's projectId, the section it belongs to, and one UserQuestion
     * per question holding that question's single chosen id.
     */
    private static class UploadItem {
        String projectId;
        String sectionId;
        QuestionnaireUploadData uploadData;

        public UploadItem(String sectionId, ArticleQuestions articleQuestions) {
            projectId = articleQuestions.article.projectId;
            this.sectionId = sectionId;
            uploadData = new QuestionnaireUploadData();
            uploadData.userQuestions = new ArrayList<>();
            for (QuestionAnswer question : articleQuestions.questions) {
                String questionId = question.question.id;
                String choiceId = question.answer.choiceId;
                QuestionnaireUploadData.UserQuestion userQuestion = new QuestionnaireUploadData.UserQuestion();
                userQuestion.questionId = questionId;
                userQuestion.choiceIds.add(choiceId);
                uploadData.userQuestions.add(userQuestion);
            }
        }
    }

    private static class SectionGroup {
        Section section;
        List<ArticleQuestions> articles;

        public SectionGroup(Section section,
                            List<ArticleQuestions> articles) {
            this.section = section;
            this.articles = articles;
        }

        /**
         * Maps a flat question index across the section's articles to its QuestionAnswer. With
         * articles of 3 and 5 questions, index 4 skips the first article (startIndex becomes 3)
         * and returns question 1 of the second. An index of 8 or more returns null.
         */
        public QuestionAnswer getQuestion(int questionIndex) {
            QuestionAnswer question = null;
            int startIndex = 0;
            for (int i = 0; i < articles.size(); ++i) {
                ArticleQuestions articleQuestions = articles.get(i);
                if (questionIndex < articleQuestions.questions.size() + startIndex) {
                    question = articleQuestions.questions.get(questionIndex - startIndex);
                    break;
                }
                startIndex = startIndex + articleQuestions.questions.size();
            }
            return question;
        }
    }

    /**
     * Pairs an article with its questions and wraps each question in a QuestionAnswer with a
     * fresh, empty SelectedAnswer, so every answer starts non-null.
     */
    private static class ArticleQuestions {
        Section.SectionArticle article;
        List<QuestionAnswer> questions;

        ArticleQuestions(Section.SectionArticle article, List<Questionnaire.Question> questions) {
            this.article = article;
            this.questions = new ArrayList<>();
            for (Questionnaire.Question question : questions) {
                QuestionAnswer questionAnswer = new QuestionAnswer();
                questionAnswer.question = question;
                questionAnswer.answer = new SelectedAnswer();
                this.questions.add(questionAnswer);
            }
        }
    }

    private static class QuestionAnswer {
        Questionnaire.Question question;
        SelectedAnswer answer;
    }

    /**
     * choiceId is what every completeness check reads; choiceText keeps the text passed in as
     * choiceValue.
     */
    private static class SelectedAnswer {
        String choiceText = null;
        String choiceId = null;

        public void set(String choiceText, String choiceId) {
            this.choiceText = choiceText;
            this.choiceId = choiceId;
        }

        /**
         * Resets both fields, which makes the question count as unanswered again.
         */
        public void clear() {
            this.choiceText = null;
            this.choiceId = null;
        }
    }
}
