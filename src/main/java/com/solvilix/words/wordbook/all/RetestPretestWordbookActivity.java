/*
 * Shows a retest screen for one category. It reads the category's numeric id, string id and cover
 * URL from its launch Intent and loads that cover into an image view. The go button then starts a
 * pretest for the same category. newIntent and onCreate must use the same three extra keys, and
 * the go handler relies on onCreate having stored both ids first.
 */
package com.solvilix.words.wordbook.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.pretest.PretestActivity;

public class RetestPretestWordbookActivity extends WordsActivity {

    @BindView(R.id.retest_word_book_cover)
    ImageView mIvCover;

    private long categoryId;
    private String categoryStrId;

    /**
     * Builds the launch Intent; onCreate reads back exactly these keys.
     */
    public static Intent newIntent(Context context, long categoryId, String categoryStrId, String coverUrl) {
        Intent i = new Intent(context, RetestPretestWordbookActivity.class);
        i.putExtra("category_id", categoryId);
        i.putExtra("category_str_id", categoryStrId);
        i.putExtra("cover_url", coverUrl);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retest_word_book);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        ImageLoader.from(Glide.with(this))
                .into(mIvCover)
                .load(intent.getStringExtra("cover_url"))
                .start();
        // A missing id extra becomes -1, and that value is passed on unchanged when go is tapped.
        categoryId = intent.getLongExtra("category_id", -1);
        categoryStrId = intent.getStringExtra("category_str_id");
    }

    @OnClick(R.id.retest_word_book_go)
    void onGoClicked() {
        // The true flag matches the one WordbookAllViewImpl.startPretest passes, so both routes
        // open PretestActivity the same way.
        startActivity(PretestActivity.createIntent(this, categoryId, categoryStrId, true));
    }
}
