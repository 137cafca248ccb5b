/*
 * Answer sheet for a whole exam part. It loads every section listed for the exam and part, and
 * ties preparation and submission to the user's exam part record, optionally at one user section.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.presenter;

import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ExamPartPresenter extends AnswerSheetPresenter {

    private ExamMetadata metadata;
    /**
     * Values above zero select the calls that also take a user section id. Zero or less uses the
     * calls for the whole part.
     */
    private long userSectionId;

    public ExamPartPresenter(ExamMetadata metadata, long userSectionId) {
        this.metadata = metadata;
        this.userSectionId = userSectionId;
    }

    @Override
    protected Observable<Section> loadSection() {
        // Fetches the section list, then each full section one at a time through concatMap, so
        // sections reach the presenter in list order.
        return getModel().fetchSectionBriefs(metadata.examId, metadata.examPartId)
                .concatMap(new Func1<List<SectionBrief>, Observable<SectionBrief>>() {
                    @Override
                    public Observable<SectionBrief> call(List<SectionBrief> sectionBriefs) {
                        // split the exam section list
                        return Observable.from(sectionBriefs);
                    }
                }).concatMap(new Func1<SectionBrief, Observable<Section>>() {
                    @Override
                    public Observable<Section> call(SectionBrief brief) {
                        // fetch section
                        return getModel().fetchSection(brief.id);
                    }
                });
    }

    @Override
    protected void showSection() {
        // Opens the analysis for the exam part, passing null as the section argument.
        view.openAnalysis(metadata, null);
    }

    @Override
    protected Observable<Boolean> prepareSection() {
        // Uses the same calls as submitUserAnswers except for the flag, which is 1 here and 0
        // there. Only completion and errors matter, because the result is mapped to true.
        if (userSectionId > 0) {
            return toBooleanObservable(getModel().fetchUserExamPartAt(metadata.userExamPartId, 1, userSectionId));
        }
        else {
            return toBooleanObservable(getModel().fetchUserExamPart(metadata.userExamPartId, 1));
        }
    }

    @Override
    protected Observable<Boolean> submitUserAnswers() {
        if (userSectionId > 0) {
            return toBooleanObservable(getModel().fetchUserExamPartAt(metadata.userExamPartId, 0, userSectionId));
        }
        else {
            return toBooleanObservable(getModel().fetchUserExamPart(metadata.userExamPartId, 0));
        }
    }

    /**
     * Replaces every emitted value with true, so callers only see success. Errors pass through
     * unchanged.
     */
    private <T> Observable<Boolean> toBooleanObservable(Observable<T> rawObservable) {
        return rawObservable.map(new Func1<T, Boolean>() {
            @Override
            public Boolean call(T rawValue) {
                return true;
            }
        });
    }

}
