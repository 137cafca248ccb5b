/*
 * Answer sheet for one section given by id. Loading fetches only that section and there is no
 * preparation step. Submission fetches that section's raw questionnaire, after which the analysis
 * for the section opens.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.presenter;

import com.google.gson.JsonElement;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import rx.Observable;
import rx.functions.Func1;

public class SectionPresenter extends AnswerSheetPresenter {

    private String sectionId;
    private ExamMetadata metadata;

    public SectionPresenter(ExamMetadata metadata, String sectionId) {
        this.metadata = metadata;
        this.sectionId = sectionId;
    }

    @Override
    protected Observable<Section> loadSection() {
        return getModel().fetchSection(sectionId);
    }

    @Override
    protected void showSection() {
        view.openAnalysis(metadata, sectionId);
    }

    @Override
    protected Observable<Boolean> prepareSection() {
        // Emits true at once, so loading starts loadSection without waiting.
        return Observable.just(Boolean.valueOf(true));
    }

    @Override
    protected Observable<Boolean> submitUserAnswers() {
        // The JSON content is discarded. The call only has to complete for the submission to count
        // as done.
        return getModel().fetchQuestionnaireRaw(sectionId)
                .map(new Func1<JsonElement, Boolean>() {
                    @Override
                    public Boolean call(JsonElement jsonElement) {
                        return true;
                    }
                });
    }

}
