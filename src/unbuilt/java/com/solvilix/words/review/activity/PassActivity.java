/*
 * Shows one vocabulary item from intent JSON: the word, its bracketed pronunciation, and its first
 * Chinese part of speech and definition. Confirming returns RESULT_OK and stores the checkbox
 * state; cancel returns RESULT_CANCELED. The checkbox state lives as a boolean in a private
 * SharedPreferences file, and isRemembered exposes it to other code without opening this screen.
 */
package com.solvilix.words.review.activity;

import android.app.Activity;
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

import com.solvilix.community.utils.TypefaceUtil;
import com.solvilix.model.Model;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.model.VocabularyData;

import org.apache.commons.lang.StringUtils;

public class PassActivity extends BaseActivity {

    public static final String EXTRA_REVIEW_VOCABULARY = "review_vocabulary";

    // SharedPreferences
    private static final String PREFS_NAME = "SO_EASY_SP";
    /**
     * Key of the single boolean this screen stores.
     */
    private static final String PREF_REMEMBER = "SO_EASY_REMENBER";

    private TextView pronView;
    private TextView contentView;
    private TextView definitionView;
    private Button confirmButton;
    private VocabularyData vocabulary;
    private LinearLayout rememberLayout;
    CheckBox rememberCheckBox;

    /**
     * One private preferences file, shared by isRemembered, onCreate and saveRememberChoice.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isRemembered(Context context) {
        return getPrefs(context).getBoolean(PREF_REMEMBER, false);
    }

    public static Intent newIntent(Context context, String dataJson) {
        Intent intent = new Intent(context, PassActivity.class);
        intent.putExtra(EXTRA_REVIEW_VOCABULARY, dataJson);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        String dataJson = getIntent().getStringExtra(EXTRA_REVIEW_VOCABULARY);
        // isBlank covers null, empty and whitespace-only JSON. finish() is called without
        // setResult, so the caller gets the default RESULT_CANCELED, and no views are bound.
        if (StringUtils.isBlank(dataJson)) {
            Log.e(TAG, "reviews' dataJson is null");
            finish();
        } else {
            vocabulary = Model.fromJson(dataJson, VocabularyData.class);
            // Data initialization
            String pos = "", def = "";
            // Empty lists leave "" in place. For example, pos "n." with def "apple" displays "n.
            // apple", while two empty values display a single space.
            if (!vocabulary.getCnPoses().isEmpty()) {
                pos = vocabulary.getCnPoses().get(0);
            }
            if (!vocabulary.getCnDefns().isEmpty()) {
                def = vocabulary.getCnDefns().get(0);
            }
            // Initialization
            pronView = (TextView) findViewById(R.id.pron);
            contentView = (TextView) findViewById(R.id.content);
            definitionView = (TextView) findViewById(R.id.definition);
            confirmButton = (Button) findViewById(R.id.confirm);
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
            Typeface typeFace = TypefaceUtil.getTypeface(this, "segoeui.ttf");
            pronView.setTypeface(typeFace);
            contentView.setText(vocabulary.getContent());
            // The pronunciation is wrapped in brackets and parsed as HTML, so markup or entities
            // in it are rendered; "ab" becomes "[ab]".
            pronView.setText(Html.fromHtml("[" + vocabulary.getPron() + "]"));
            definitionView.setText(pos + " " + def);
            rememberLayout = (LinearLayout) findViewById(R.id.layout_remember_me);
            rememberCheckBox = (CheckBox) findViewById(R.id.cb_remember_me);
            // The click listener is set on the surrounding layout, not on the checkbox.
            rememberLayout.setOnClickListener(new RememberClickListener(this));
            // Restores the stored choice; it is unchecked when nothing has been saved.
            rememberCheckBox.setChecked(getPrefs(this).getBoolean(PREF_REMEMBER, false));
        }
    }

    public void onConfirmed() {
        showToast("太简单了");
        // The result is set before finish() so the caller receives OK.
        setResult(Activity.RESULT_OK);
        // The choice is saved only on confirm; cancel leaves the stored value untouched.
        saveRememberChoice();
        finish();
    }

    @Override
    protected void onDestroy() {
        vocabulary = null;
        super.onDestroy();
    }

    public void cancel(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 保存选择
     */
    public void saveRememberChoice(){
        // Unchecking clears the whole preferences file rather than writing false, so every key in
        // it is removed. commit() writes synchronously.
        if(rememberCheckBox.isChecked()){
            getPrefs(this).edit().putBoolean(PREF_REMEMBER,true).commit();
        } else {
            getPrefs(this).edit().clear().commit();
        }
    }
}
