/*
 * Builds the result for one exam part by combining two remote loads. The first load picks the part
 * whose id matches metadata.examPartId. The second walks every section of that part in order,
 * fetches each section's articles and loads the questionnaire for each article. zip waits for both
 * loads, then joins the user's mock answers to questions and user questions through lookup maps.
 * It produces one SectionResult holding a score summary and one QuestionItem per answer.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.presenter2;

import com.solvilix.biz.exam.assistant.main.common.analysis.presenter2.SectionAnalysisPresenter.ArticleQuestionnaire;
import android.text.TextUtils;

import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserExamPart;
import com.solvilix.biz.exam.training.sdk.Questionnaire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class LoadExamAnalysisPresenter extends BaseAnalysisPresenter {
  @Override protected Observable<SectionResult> fetchSections() {
    return Observable.zip(
            //根据eaxmId，找到对应examPartId
            getModel().getExamParts(metadata.examId)
                    .flatMap(new Func1<List<ExamPart>, Observable<ExamPart>>() {
                      @Override public Observable<ExamPart> call(List<ExamPart> examParts) {
                        return Observable.from(examParts);
                      }
                    })
                    .first(new Func1<ExamPart, Boolean>() {
                      // In RxJava 1, first with a predicate fails with NoSuchElementException if
                      // the list ends with no matching id, so the whole zip fails too.
                      @Override public Boolean call(ExamPart examPart) {
                        return TextUtils.equals(examPart.id, metadata.examPartId);
                      }
                    })
            ,
        //获取Section列表，并转换为sectionArticle
        getModel().getSectionBriefs(metadata.examId, metadata.examPartId)
            .concatMap(new Func1<List<SectionBrief>, Observable<SectionBrief>>() {
              @Override
              public Observable<SectionBrief> call(List<SectionBrief> sectionBriefs) {
                return Observable.from(sectionBriefs);
              }
            })
            .concatMap(new Func1<SectionBrief, Observable<Section>>() {
              @Override public Observable<Section> call(SectionBrief sectionBrief) {
                return getModel().getSection(sectionBrief.id);
              }
            })
            .concatMap(new Func1<Section, Observable<Section.SectionArticle>>() {
              @Override public Observable<Section.SectionArticle> call(Section section) {
                return Observable.from(section.sectionArticles);
              }
            })
            .concatMap(new Func1<Section.SectionArticle, Observable<ArticleQuestionnaire>>() {
              @Override
              public Observable<ArticleQuestionnaire> call(
                  final Section.SectionArticle sectionArticle) {

                // sectionArticle is final so the inner map can copy its ids onto the result,
                // linking each questionnaire back to its article.
                return getModel().getQuestionnaire(sectionArticle.projectId)
                    .map(new Func1<Questionnaire, ArticleQuestionnaire>() {
                      @Override public ArticleQuestionnaire call(Questionnaire questionnaire) {
                        ArticleQuestionnaire articleQuestionnaire = new ArticleQuestionnaire();
                        articleQuestionnaire.questionnaire = questionnaire;
                        articleQuestionnaire.articleId = sectionArticle.articleId;
                        articleQuestionnaire.sectionArticleId = sectionArticle.id;
                        return articleQuestionnaire;
                      }
                    });
              }
            }).toList(),
        new Func2<ExamPart, List<ArticleQuestionnaire>, SectionResult>() {
          @Override public SectionResult call(ExamPart examPart,
              List<ArticleQuestionnaire> articleQuestionnaires) {
            UserExamPart userExampart = examPart.userExampart;
            SectionResult sectionResult = new SectionResult();

            String partName = "";
            // Part types other than 1 and 2 leave the name empty.
            if (examPart.partType == 1) {
              partName += "听力部分";
            } else if (examPart.partType == 2) {
              partName += "阅读部分";
            }
            sectionResult.summary =
                new ScoreSummary(userExampart, examPart.totalScore, partName);
            sectionResult.items = new ArrayList<>();

            // Build data structures for easy query.
            Map<String, Questionnaire.UserQuestion> userQuestionMap = new HashMap<>();
            Map<String, Questionnaire.Question> questionMap = new HashMap<>();
            Map<String, Integer> sectionArticleIdMap = new HashMap<>();
            // Ids are keys across all questionnaires combined, so a repeated id keeps only the
            // last entry put.
            for (ArticleQuestionnaire articleQuestionnaire : articleQuestionnaires) {
              Questionnaire questionnaire = articleQuestionnaire.questionnaire;
              for (Questionnaire.UserQuestion userQuestion : questionnaire.userProject.userQuestions) {
                userQuestionMap.put(userQuestion.id, userQuestion);
              }
              for (Questionnaire.Section section : questionnaire.sections) {
                for (Questionnaire.Question question : section.questions) {
                  questionMap.put(question.id, question);
                }
              }
              sectionArticleIdMap.put(articleQuestionnaire.sectionArticleId,
                  articleQuestionnaire.articleId);
            }
            // One QuestionItem is produced per answer, in mock-answer order. Any lookup with no
            // matching key stores null in the item, including articleId when the section article
            // was not loaded.
            for (UserExamPart.UserMockAnswer userMockAnswer : userExampart.mockAnswers) {
              Integer articleId = sectionArticleIdMap.get(userMockAnswer.sectionArticleId);
              for (UserExamPart.Answer answer : userMockAnswer.answer) {
                QuestionItem questionItem = new QuestionItem();
                questionItem.answer = answer;
                questionItem.userQuestion = userQuestionMap.get(answer.id);
                questionItem.question = questionMap.get(answer.questionId);
                questionItem.articleId = articleId;
                sectionResult.items.add(questionItem);
              }
            }

            return sectionResult;
          }
        });
  }
}
