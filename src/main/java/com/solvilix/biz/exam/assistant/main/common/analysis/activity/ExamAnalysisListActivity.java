/*
 * Lists the analysed questions of an exam part and opens the detail screen for a tapped row.
 * newIntent encodes each Data as its own JSON string into a string list extra, and onCreate
 * decodes them in order into dataList before building one adapter row per entry. Because rows are
 * built from dataList in the same order, a clicked position indexes straight back into it. The
 * row's values and the shared metadata are then handed to ExamAnalysisDetailActivity.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.divider.DividerDecoration;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.analysis.adapter.AnalysisAdapter;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.ArrayList;
import java.util.List;

public class ExamAnalysisListActivity extends BizActivity {

    private ExamMetadata metadata;
    private List<Data> dataList;
    private RecyclerView recyclerView;
    private AnalysisAdapter adapter;

    /**
     * List order is kept, which the position lookup in onCreate depends on; an empty list gives an
     * empty extra, and a null list throws in the loop.
     */
    public static Intent newIntent(Context context, List<Data> dataList, ExamMetadata metadata) {
        Intent intent = new Intent(context, ExamAnalysisListActivity.class);
        ArrayList<String> dataStringList = new ArrayList<>();
        for (Data data : dataList) {
            dataStringList.add(Model.toJson(data));
        }
        intent.putStringArrayListExtra("key_data", dataStringList);
        intent.putExtra("key_metadata", Model.toJson(metadata));
        return intent;
    }

    public static class Data extends Model {

        public String label;
        public String choice;
        public String answer;
        public String note;
        public int articleId;

        public Data(String label, String choice, String answer, String note, int articleId) {
            this.label = label;
            this.choice = choice;
            this.answer = answer;
            this.note = note;
            this.articleId = articleId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ExamResources.layout.biz_exam_activity_analysis_list);

        // getStringArrayListExtra returns null when the extra is absent, so this screen must be
        // started with an intent built by newIntent.
        ArrayList<String> dataStringList = this.getIntent().getStringArrayListExtra("key_data");
        List<Data> dataList = new ArrayList<>();
        for (String dataString : dataStringList) {
            Data data = Model.fromJson(dataString, Data.class);
            dataList.add(data);
        }
        this.dataList = dataList;

        String metadataString = this.getIntent().getStringExtra("key_metadata");
        this.metadata = Model.fromJson(metadataString, ExamMetadata.class);

        this.recyclerView = (RecyclerView) this.findViewById(ExamResources.id.exam_analysis_list_recycler);
        recyclerView.addItemDecoration(new DividerDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new AnalysisAdapter(this);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                // position is used directly as an index into dataList, which holds only while the
                // adapter rows stay in dataList order.
                Data data = ExamAnalysisListActivity.this.dataList.get(position);
                // The two Data classes are separate types with the same fields, so the values are
                // copied across one by one; the detail's choice is the user's and its answer the key.
                ExamAnalysisDetailActivity.Data detailData = new ExamAnalysisDetailActivity.Data(data.label,
                        data.answer, data.choice, data.note, data.articleId);
                Intent intent = ExamAnalysisDetailActivity.newIntent(ExamAnalysisListActivity.this,
                        detailData, metadata);
                ExamAnalysisListActivity.this.startActivity(intent);
            }
        });
        // The adapter is attached empty; its rows arrive below through setData.
        recyclerView.setAdapter(adapter);
        // Each row takes label as title, answer as userAnswer, choice as correctAnswer and note as
        // explanation.
        List<AnalysisAdapter.AdapterItem> items = new ArrayList<>();
        for (Data data : dataList) {
            AnalysisAdapter.AdapterItem item = new AnalysisAdapter.AdapterItem();
            item.title = data.label;
            item.userAnswer = data.answer;
            item.correctAnswer = data.choice;
            item.explanation = data.note;
            items.add(item);
        }
        this.adapter.setData(items);
        // notifyDataSetChanged is called after setData so the already attached RecyclerView
        // redraws with the new rows.
        this.adapter.notifyDataSetChanged();
    }

    @Override protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ExamResources.id.toolbar_white);
    }
}
