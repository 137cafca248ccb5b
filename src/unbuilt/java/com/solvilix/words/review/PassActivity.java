/*
 * Asks the user to confirm that a word is too easy, showing its content, pronunciation and
 * definition parsed from JSON in the intent. The screen ends with RESULT_OK through finishEasy or
 * with RESULT_CANCELED through cancel. A remember checkbox is stored in a preferences file, and
 * isRemembered reads that value without opening the screen.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.community.util.FontUtil;
import com.solvilix.model.Model;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.model.VocabularyData;

import org.jsoup.helper.StringUtil;

/**
 * 判断是否"过于简单"的界面
 */

public class PassActivity extends BaseActivity {

    /**
     * The preference file and key are shared by isRemembered, onCreate and saveRememberChoice; the
     * stored value defaults to false.
     */
    private static final String PREFS_NAME = "SO_EASY_SP";
    private static final String REMEMBER_KEY = "SO_EASY_REMENBER";
    public static final String REVIEW_VOCABULARY_EXTRA = "review_vocabulary";

    CheckBox rememberCheckBox;
    private TextView pronView, contentView, definitionView;
    private LinearLayout rememberLayout;
    private Button confirmButton;
    private VocabularyData vocabularyData;

    public static SharedPreferences getPrefs(Context context) {
        // Only this app can read the file.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isRemembered(Context context) {
        return getPrefs(context).getBoolean(REMEMBER_KEY, false);
    }

    public static Intent newIntent(Context context, String dataJson) {
        Intent intent = new Intent(context, PassActivity.class);
        intent.putExtra(REVIEW_VOCABULARY_EXTRA, dataJson);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);

        String dataJson = getIntent().getStringExtra(REVIEW_VOCABULARY_EXTRA);
        // Finishes right away when no data was passed, leaving the view fields unset.
        if (StringUtil.isBlank(dataJson)) {
            Log.e(TAG, "reviews' dataJson is null");
            finish();
        } else {
            vocabularyData = Model.fromJson(dataJson, VocabularyData.class);
            pronView = (TextView) findViewById(R.id.pron);
            contentView = (TextView) findViewById(R.id.content);
            definitionView = (TextView) findViewById(R.id.definition);
            confirmButton = (Button) findViewById(R.id.confirm);
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
            // The pronunciation uses a custom font and is wrapped in brackets and parsed as HTML,
            // so markup in the pron string is rendered.
            Typeface typeface = FontUtil.getTypeface(this, "segoeui.ttf");
            pronView.setTypeface(typeface);

            contentView.setText(vocabularyData.getContent());
            pronView.setText(Html.fromHtml("[" + vocabularyData.getPron() + "]"));
            definitionView.setText(vocabularyData.getCnDefinition().trim());

            rememberLayout = (LinearLayout) findViewById(R.id.layout_remember_me);
            rememberCheckBox = (CheckBox) findViewById(R.id.cb_remember_me);
            // Clicks on the whole row, not only the box, go to RememberClickListener.
            rememberLayout.setOnClickListener(new RememberClickListener(this));

            // Shows the stored choice, which is false if nothing was ever saved.
            rememberCheckBox.setChecked(getPrefs(this).getBoolean(REMEMBER_KEY, false));
        }
    }

    /**
     * Saves the checkbox state before closing, so the next isRemembered call sees it.
     */
    public void finishEasy() {
        showToast("太简单了");
        setResult(RESULT_OK);
        saveRememberChoice();
        finish();
    }

    @Override
    protected void onDestroy() {
        vocabularyData = null;
        super.onDestroy();
    }


    public void cancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A checked box stores true. An unchecked box clears the whole preference file, which returns
     * REMEMBER_KEY to its default of false.
     */
    public void saveRememberChoice() {
        if (rememberCheckBox.isChecked()) {
            getPrefs(this).edit().putBoolean(REMEMBER_KEY, true).commit();
        } else {
            getPrefs(this).edit().clear().commit();
        }
    }
}
