/*
 * Lists a part's sections with the user's last score and hands the tapped section's id to a
 * subclass. On create it reads the metadata extra, sets up the list and the loading indicator,
 * then starts a load. The load fetches the part's section briefs, fetches each brief's full
 * section one after another in brief order, and uses the collected list to fill both the sections
 * field and the adapter. Because sections and the adapter's rows are kept in the same order, a row
 * position can pick out its section id.
 */
package com.solvilix.biz.exam.assistant.main.common.selection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.main.common.selection.intro.ExerciseIntroAdapter;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The sections of a part to practise, each with the score of the user's last try; a tap on one
 * goes on to practise it.
 */
public abstract class BaseSelectionChooseSectionActivity extends BizActivity {

    protected ExamMetadata examMetadata;
    /**
     * Holds the full sections in list order. The list is replaced wholesale on each successful
     * load and read by the row click listener.
     */
    private final List<Section> sections = new ArrayList<>();
    private ExerciseIntroAdapter adapter;
    private IndicatorWrapper indicatorWrapper;

    /**
     * Receives the id of the tapped section; each subclass decides what to open for it.
     */
    protected abstract void onSectionSelected(String sectionId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_exam_activity_selection_sections);
        // Requires the metadata extra as written by createIntent. When examPart is absent, the
        // title is left unchanged.
        examMetadata = Model.fromJson(getIntent().getStringExtra("metadata"), ExamMetadata.class);
        if (examMetadata.examPart != null) {
            setTitle(examMetadata.examPart.name);
        }
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        // Makes the indicator's retry run the whole load again, including the briefs and every
        // section.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadSections();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.selection_sections);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExerciseIntroAdapter(this);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Uses position to index sections directly. This works because onSuccess fills
                // sections and the intros from the same list in the same order.
                onSectionSelected(sections.get(position).id);
            }
        });
        list.setAdapter(adapter);
        loadSections();
    }

    private void loadSections() {
        indicatorWrapper.showLoading();
        final ExamAssistantClient client = ExamAssistantClient.getInstance(this);
        client.getSectionBriefList(examMetadata.examId, examMetadata.examPartId)
                .concatMap(new Func1<List<SectionBrief>, Observable<SectionBrief>>() {
                    @Override
                    public Observable<SectionBrief> call(List<SectionBrief> briefs) {
                        return Observable.from(briefs);
                    }
                })
                .concatMap(new Func1<SectionBrief, Observable<Section>>() {
                    @Override
                    public Observable<Section> call(SectionBrief brief) {
                        return client.getSection(brief.id);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Section>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Section>>() {
                    @Override
                    public void onSuccess(List<Section> data) {
                        indicatorWrapper.showContent();
                        sections.clear();
                        sections.addAll(data);
                        List<ExerciseIntroAdapter.ExerciseIntro> intros = new ArrayList<>();
                        for (Section section : data) {
                            ExerciseIntroAdapter.ExerciseIntro intro = new ExerciseIntroAdapter.ExerciseIntro();
                            intro.title = section.name;
                            // Marks a section as done when the user has a record for it; without a
                            // record, the score shows 0.
                            intro.correct = section.userSection != null;
                            intro.score = section.userSection == null ? 0 : section.userSection.score;
                            intros.add(intro);
                        }
                        adapter.setData(intros);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        indicatorWrapper.showFailure();
                        // Lets handleRespException consume the error first; only errors it does
                        // not handle show their message.
                        if (!handleRespException(e)) {
                            showErrorMessage(e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    /**
     * Takes the subclass's own activity class from the caller and stores the metadata as JSON
     * under the key that onCreate reads.
     */
    protected static Intent createIntent(Context context, Class<?> cls, ExamMetadata metadata) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("metadata", Model.toJson(metadata));
        return intent;
    }
}
