package com.solvilix.words.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.wordbook.other.WordbookCategoryActivity;

/**
 * "Learn another way", opened when today's words are done: another word book can be added.
 */
public class LearningOtherWayActivity extends WordsActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, LearningOtherWayActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_learning_other_way);
        findViewById(R.id.add_wordbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LearningOtherWayActivity.this, WordbookCategoryActivity.class));
            }
        });
    }
}
