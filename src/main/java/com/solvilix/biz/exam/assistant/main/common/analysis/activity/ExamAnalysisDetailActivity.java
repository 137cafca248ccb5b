/*
 * Shows the analysis of one question. The launching screen packs a Data and an ExamMetadata into
 * the intent as JSON via newIntent, and onCreate decodes both before filling the views. The user's
 * choice is colored by whether it equals the answer, and a practice button is shown only for a
 * wrong choice. That button builds a review deep link from metadata.examPartType, the matching
 * book id and the article id, and falls back to a store page when nothing opens it. For
 * examPartType 1 the options menu adds an entry that opens ExamAnalysisArticleActivity for the
 * same article.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

public class ExamAnalysisDetailActivity extends BizActivity {

    private ExamMetadata metadata;
    private Data data;

    /**
     * Both objects travel as JSON strings under key_data and key_metadata, the same keys onCreate
     * reads back, so a key renamed in one place must be renamed in the other.
     */
    public static Intent newIntent(Context context, Data data, ExamMetadata metadata) {
        Intent intent = new Intent(context, ExamAnalysisDetailActivity.class);
        intent.putExtra("key_data", Model.toJson(data));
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
        setContentView(ExamResources.layout.biz_exam_activity_analysis_detail);

        String dataStr = this.getIntent().getStringExtra("key_data");
        this.data = Model.fromJson(dataStr, Data.class);
        String metadataStr = this.getIntent().getStringExtra("key_metadata");
        this.metadata = Model.fromJson(metadataStr, ExamMetadata.class);

        TextView tvLabel = (TextView) this.findViewById(ExamResources.id.exam_analysis_detail_label);
        TextView tvNote = (TextView) this.findViewById(ExamResources.id.exam_analysis_detail_note);

        // TextUtils.equals compares the strings exactly and treats two nulls as equal, so a choice
        // of "AB" against an answer of "BA" counts as wrong.
        boolean correct = TextUtils.equals(data.choice, data.answer);
        SpanTextBuilder builder = new SpanTextBuilder();
        // The label is followed by the choice, colored green when correct and red otherwise, then
        // a two-tab gap, the 正解： prefix and the answer, which is always colored green.
        builder.append(data.label)
                .append(data.choice).setColor(correct ?
                getResources().getColor(ExamResources.color.biz_exam_color_2b8_green) :
                getResources().getColor(ExamResources.color.biz_exam_color_e34_red))
                .append("\t\t")
                .append("正解：")
                .append(data.answer).setColor(getResources().getColor(ExamResources.color.biz_exam_color_2b8_green));
        tvLabel.setText(builder.build());
        tvNote.setText(data.note);

        // 答错时才显示去练习的入口
        findViewById(ExamResources.id.exam_analysis_detail_exercise_container).setVisibility(correct ? View.GONE:View.VISIBLE);
        ((Button) findViewById(ExamResources.id.exam_analysis_detail_btn_exercise)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only examPartType 1 and 2 have a target; for any other value the click does
                // nothing. The int articleId is formatted by %s as its decimal text.
                if (metadata.examPartType == 1) {
                    String url = String.format("shanbaylisten://solvilix.com/listen/course/review/?bookId=%s&articleId=%s",
                            metadata.exBookListen, data.articleId);
                    openDeepLink(url, "com.solvilix.listen");
                } else if (metadata.examPartType == 2) {
                    String url = String.format("shanbayreader://solvilix.com/read/article/review/?bookId=%s&articleId=%s",
                            metadata.exBookRead, data.articleId);
                    openDeepLink(url, "com.solvilix.reader");
                }
            }
        });
    }

    /**
     * startActivity throws when no installed app handles the URI; the catch turns that into a
     * store page for the given package instead.
     */
    private void openDeepLink(String deepLink, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            startActivity(intent);
        } catch (Exception e) {
            openMarket(pkg);
        }
    }

    /**
     * If no app handles the store URI either, the exception is dropped and the click has no
     * visible effect.
     */
    private void openMarket(String pkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ExamResources.id.toolbar_white);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = true;
        // The article entry is inflated only for examPartType 1, and this then returns true; other
        // types, or a null metadata, fall back to the base menu.
        if (metadata != null && metadata.examPartType == 1) {
            getMenuInflater().inflate(ExamResources.menu.biz_exam_menu_analysis_detail, menu);
        } else {
            ret = super.onCreateOptionsMenu(menu);
        }
        return ret;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean ret = true;
        if (itemId == ExamResources.id.article) {

            // The article screen gets this question's articleId and the same metadata this screen
            // was started with.
            startActivity(ExamAnalysisArticleActivity.newIntent(this, data.articleId, metadata));

        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
