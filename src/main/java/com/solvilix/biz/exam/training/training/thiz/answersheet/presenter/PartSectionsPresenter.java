/*
 * Supplies the answer sheet's sections for a part by overriding the base presenter's fetchSections
 * hook. It requests every section listed in the part's briefs from the model returned by
 * getModel(), one after another, and emits them as a single stream.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.presenter;

import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;
import com.solvilix.biz.exam.training.training.thiz.answersheet.model.AnswerSheetModel;

import rx.Observable;
import rx.functions.Func1;

/**
 * Presenter for parts that have sections; loads every section listed in the part's briefs.
 */
public class PartSectionsPresenter extends AnswerSheetPresenter {

  private PartMetaData partMetaData2;
  private SectionMetaData sectionMetaData2;

  public PartSectionsPresenter(PartMetaData partMetaData, SectionMetaData sectionMetaData) {
    super(partMetaData, sectionMetaData);
    this.partMetaData2 = partMetaData;
    this.sectionMetaData2 = sectionMetaData;
  }

  @Override protected Observable<Section> fetchSections() {
    if (partMetaData2 == null ||
        partMetaData2.sectionBriefs == null ||
        partMetaData2.sectionBriefs.isEmpty()) {
      // With no part, or with null or empty briefs, the stream emits one null item instead of
      // staying empty, so a subscriber gets a null section rather than nothing.
      return Observable.just(null);
    }
    // concatMap subscribes to each getSection request only after the previous one completes, so
    // sections arrive in the same order as the briefs; e.g. briefs [a, b] give section a, then
    // section b.
    return Observable.from(partMetaData2.sectionBriefs).concatMap(new Func1<SectionBrief, Observable<Section>>() {
      @Override
      public Observable<Section> call(SectionBrief sectionBrief) {
        return getModel().getSection(sectionBrief.id);
      }
    });
  }
}
