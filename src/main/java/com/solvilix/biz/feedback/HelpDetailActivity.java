package com.solvilix.biz.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.solvilix.biz.common.BizActivity;

/**
 * One help article: shows the help text (or the article slug) that the caller passes.
 */
public class HelpDetailActivity extends BizActivity {

    public static Intent createIntent(Context context, String slug) {
        return new Intent(context, HelpDetailActivity.class).putExtra("slug", slug);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = new TextView(this);
        content.setText(Html.fromHtml(getIntent().getStringExtra("slug")));
        setContentView(content);
    }
}
