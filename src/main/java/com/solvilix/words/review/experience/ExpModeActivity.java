/*
 * Lets the user choose which practice options to try for one wordbook category before starting the
 * experience review. The category arrives as JSON in the intent built by createIntent. onCreate
 * decodes it, stores its id in an ExpMode and lets bindCategory hide the options that the category
 * lacks. The check boxes write straight into that ExpMode. The start button passes it to
 * ExpReviewActivity, reports RESULT_EXPERIENCE and closes, so the category screen closes too.
 */
package com.solvilix.words.review.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.model.Model;
import com.solvilix.util.KeyboardUtils;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.model.ExpMode;
import com.solvilix.words.model.WordbookCategory;

import org.apache.commons.lang.StringUtils;

public class ExpModeActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public static final int REQUEST_EXPERIENCE = 35;
    public static final int RESULT_EXPERIENCE = 34;
    /**
     * Key for the category JSON. createIntent writes it and onCreate reads it back.
     */
    private static final String EXTRA_CATEGORY = "category";
    private TextView categoryText;
    private CheckBox rootCheckBox;
    private CheckBox collinsCheckBox;
    private CheckBox spellCheckBox;
    private Button experienceButton;
    /**
     * Shared state for the whole screen. It is filled from the category and the check boxes, then
     * handed to the review screen.
     */
    private ExpMode expMode;
    private LinearLayout rootsContainer;
    private LinearLayout collinsContainer;
    private LinearLayout spellContainer;
    private WordbookCategory category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_mode);
        categoryText = (TextView) findViewById(R.id.category);
        rootCheckBox = (CheckBox) findViewById(R.id.word_root);
        spellCheckBox = (CheckBox) findViewById(R.id.word_spell);
        collinsCheckBox = (CheckBox) findViewById(R.id.word_collins);
        rootsContainer = (LinearLayout) findViewById(R.id.roots_container);
        collinsContainer = (LinearLayout) findViewById(R.id.collins_container);
        spellContainer = (LinearLayout) findViewById(R.id.spell_container);
        experienceButton = (Button) findViewById(R.id.experience);

        rootCheckBox.setOnCheckedChangeListener(this);
        collinsCheckBox.setOnCheckedChangeListener(this);
        spellCheckBox.setOnCheckedChangeListener(this);
        experienceButton.setOnClickListener(this);

        KeyboardUtils.setupLineView(findViewById(R.id.top_line));
        KeyboardUtils.setupLineView(findViewById(R.id.bottom_line));

        expMode = new ExpMode();

        String jsonString = getIntent().getStringExtra(EXTRA_CATEGORY);
        // Without a non-blank extra, category stays null, categoryId is left unset and
        // bindCategory is skipped, so every option stays visible.
        if (StringUtils.isNotBlank(jsonString)) {
            category = Model.fromJson(jsonString, WordbookCategory.class);
            expMode.categoryId = category.id;
            categoryText.setText(category.name);
            bindCategory();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Boxes are told apart by view id. A view with none of the three ids changes nothing.
        if (compoundButton.getId() == rootCheckBox.getId()) {
            expMode.root = b;
        } else if (compoundButton.getId() == spellCheckBox.getId()) {
            expMode.spell = b;
        } else if (compoundButton.getId() == collinsCheckBox.getId()) {
            expMode.collins = b;
        }
    }

    @Override
    public void onClick(View v) {
        // setResult runs before finish, so the result reaches the category screen's
        // onActivityResult, which expects this screen to have been started with
        // REQUEST_EXPERIENCE.
        startActivity(ExpReviewActivity.createIntent(this, expMode));
        setResult(RESULT_EXPERIENCE);
        finish();
    }

    // Hides the options that the chosen category does not offer
    private void bindCategory() {
        if (category != null) {
            String name = category.name;
            // Names are compared exactly. StringUtils.equals is null-safe, so a null name matches
            // no branch and all options stay.
            if (StringUtils.equals("初中", name) || StringUtils.equals("高中", name)
                    || StringUtils.equals("四级", name)) {
                collinsContainer.setVisibility(View.GONE);
                rootsContainer.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) spellContainer.getLayoutParams())
                        .addRule(RelativeLayout.CENTER_VERTICAL);
                // Turning the hidden options off means the review never receives an option this
                // screen does not show.
                expMode.root = false;
                expMode.collins = false;
            } else if (StringUtils.equals("六级", name)) {
                collinsContainer.setVisibility(View.GONE);
                expMode.collins = false;
            } else if (StringUtils.equals("GRE", name)) {
                spellContainer.setVisibility(View.GONE);
                expMode.spell = false;
            }
        }
    }

    /**
     * Serialises the category with Model.toJson so that it travels as a plain string extra.
     */
    public static Intent createIntent(Context context, WordbookCategory category) {
        Intent intent = new Intent(context, ExpModeActivity.class);
        intent.putExtra(EXTRA_CATEGORY, Model.toJson(category));
        return intent;
    }
}
