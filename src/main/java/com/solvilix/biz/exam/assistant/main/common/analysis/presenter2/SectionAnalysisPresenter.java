/*
 * Builds the section result for an exam part. It fetches the Section by examPartId, then the
 * questionnaire of each section article one after another, and combines them into one
 * SectionResult. The summary comes from the section's userSection, total score and name. Every
 * user question of every questionnaire becomes a QuestionItem with no answer, so the base class
 * reads the user question's own choice lists. reload opens a listening or reading exercise
 * depending on examPartType.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.presenter2;

import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.training.sdk.Questionnaire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 分析结果
 */
public class SectionAnalysisPresenter extends BaseAnalysisPresenter {

    @Override protected Observable<SectionResult> fetchSections() {
        // concatMap makes the questionnaire requests wait for the section, since they need its
        // sectionArticles.
        return this.getModel().getSection(examPartId)
                .concatMap(new Func1<Section, Observable<SectionResult>>() {
                    @Override
                    public Observable<SectionResult> call(
                            final Section section) {

                        // Observable.just emits the section once and the questionnaire list also
                        // arrives once, so zip produces exactly one SectionResult.
                        return Observable.zip(Observable.just(section), fetchArticleQuestionnaires(section.sectionArticles),
                                new Func2<Section, List<ArticleQuestionnaire>, SectionResult>() {

                                    @Override
                                    public SectionResult call(
                                            Section section,
                                            List<ArticleQuestionnaire> articleQuestionnaires) {
                                        SectionResult sr = new SectionResult();
                                        sr.summary = new ScoreSummary(section.userSection, section.totalScore, section.name);
                                        sr.items = new ArrayList<>();

                                        // The question map spans all questionnaires and is keyed
                                        // by question id; a repeated id keeps the last one seen.
                                        Map<String, Questionnaire.Question> questions = new HashMap<>();
                                        Map<String, Integer> sectionArticle2ArticleMap = new HashMap<>();
                                        for (ArticleQuestionnaire aq : articleQuestionnaires) {
                                            for (Questionnaire.Section s : aq.questionnaire.sections) {
                                                for (Questionnaire.Question q : s.questions) {
                                                    questions.put(q.id, q);
                                                }
                                            }
                                            sectionArticle2ArticleMap.put(aq.sectionArticleId, aq.articleId);
                                        }
                                        // This second pass runs after both maps are complete. Each
                                        // user question's questionId must be in the map, because a
                                        // missing one leaves item.question null for
                                        // buildChoiceLetters.
                                        for (ArticleQuestionnaire aq : articleQuestionnaires) {
                                            // The lookup uses the same sectionArticleId key as the
                                            // first loop, so articleId here equals aq.articleId
                                            // unless two articles share a sectionArticleId, in
                                            // which case the last one wins.
                                            Integer articleId = sectionArticle2ArticleMap.get(aq.sectionArticleId);
                                            for (Questionnaire.UserQuestion uq : aq.questionnaire.userProject.userQuestions) {
                                                QuestionItem item = new QuestionItem();
                                                item.answer = null;
                                                item.userQuestion = uq;
                                                item.question = questions.get(uq.questionId);
                                                item.articleId = articleId;
                                                sr.items.add(item);
                                            }
                                        }
                                        return sr;

                                    }
                                });
                    }
                });
    }

    @Override
    public void reload() {
        // Only examPartType 1 and 2 open an exercise; other values do nothing.
        if (metadata.examPartType == 1) {
            view.openListeningExercise(examPartId, metadata);
        } else if (metadata.examPartType == 2) {
            view.openReadingExercise(metadata, 1073741823, examPartId);
        }
    }

    /**
     * concatMap requests one questionnaire at a time and keeps the order of sectionArticles.
     * toList emits a single list once all requests have finished, or an empty list for no
     * articles, and any failed request fails the whole result.
     */
    private Observable<List<ArticleQuestionnaire>> fetchArticleQuestionnaires(
            List<Section.SectionArticle> sectionArticles) {

        return Observable.from(sectionArticles).concatMap(new Func1<Section.SectionArticle, Observable<ArticleQuestionnaire>>() {

            @Override public Observable<ArticleQuestionnaire> call(final Section.SectionArticle sa) {
                return getModel().getQuestionnaire(sa.projectId).map(new Func1<Questionnaire, ArticleQuestionnaire>() {

                    @Override public ArticleQuestionnaire call(Questionnaire questionnaire) {
                        ArticleQuestionnaire aq = new ArticleQuestionnaire();
                        aq.questionnaire = questionnaire;
                        aq.articleId = sa.articleId;
                        aq.sectionArticleId = sa.id;
                        return aq;
                    }
                });
            }
        }).toList();
    }

    static class ArticleQuestionnaire {
        int articleId;
        Questionnaire questionnaire;
        String sectionArticleId;
    }

}
