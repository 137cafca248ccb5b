/*
 * Shows one FAQ entry: a title and HTML content passed in through the launching intent. Its
 * action-bar menu offers a feedback item that opens the new-feedback screen in place of this one.
 */
package com.solvilix.biz.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.HtmlUtils;

import org.apache.commons.lang.StringUtils;

/**
 * FAQ Detail
 */
public class FAQDetailActivity extends BizActivity {

    private TextView titleView;
    private TextView contentView;

    /**
     * The "title" and "content" extra keys must match the ones read in onCreate.
     */
    public static Intent createIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, FAQDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_faq_detail);
        titleView = (TextView) findViewById(R2.id.title);
        contentView = (TextView) findViewById(R2.id.content);
        bindData(getIntent().getStringExtra("title"), getIntent().getStringExtra("content"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R2.menu.biz_actionbar_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Opens the feedback form and finishes this screen, so going back returns to whatever was
        // below the FAQ detail.
        if (menuItem.getItemId() == R2.id.feedback) {
            startActivity(new Intent(this, FeedbackNewActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void bindData(String title, String content) {
        // trimToEmpty turns a missing title into an empty string instead of null.
        titleView.setText(StringUtils.trimToEmpty(title));
        // The content is first passed through HtmlUtils.formatHtml, and the result is rendered as
        // styled text by Html.fromHtml.
        contentView.setText(Html.fromHtml(HtmlUtils.formatHtml(content)));
    }

}
