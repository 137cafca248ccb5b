/*
 * Lets the user pick a wordbook category and passes it on to the mode screen. onCreate shows the
 * loading indicator and asks the wordbook API for categories. CategoryListCallback hides the
 * indicator and, on success, calls showCategories, which inflates two-button rows and tags each
 * button with its category. CategoryClickListener unchecks every other button and starts
 * ExpModeActivity for result. When that screen reports RESULT_EXPERIENCE, this screen sends
 * RESULT_CATEGORY_CHANGED to its own caller and closes.
 */
package com.solvilix.words.review.experience;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.solvilix.util.KeyboardUtils;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.model.WordbookCategory;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExpCategoryActivity extends BaseActivity {

    public static final int REQUEST_CATEGORY = 37;
    /**
     * Sent back to this screen's caller once a mode has been chosen on the next screen.
     */
    public static final int RESULT_CATEGORY_CHANGED = 38;

    /**
     * Created in the constructor so that one listener serves every category button.
     */
    private View.OnClickListener itemClickListener;

    private LinearLayout rootLayout;
    private IndicatorWrapper indicatorWrapper;

    /**
     * Parallel arrays indexed by slot, filled by showCategories: slot 2k is the left button of row
     * k and slot 2k+1 is the right one.
     */
    RadioButton[] radioButtons;
    ImageView[] imageViews;

    public ExpCategoryActivity() {
        itemClickListener = new CategoryClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_category);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        KeyboardUtils.setupLineView(findViewById(R.id.bottom_line));
        loadCategories();
    }

    private void loadCategories() {
        showLoading();
        wordbookApi.fetchWordbookCategories(this, new CategoryListCallback(this, WordbookCategory.class));
    }

    private void showCategories(List<WordbookCategory> categories) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Each inflated row holds two category buttons
        final int categoryLayoutCount = (categories.size() + 1) / 2;
        // Rounds up to whole rows. With 5 categories, (5+1)/2 = 3 rows and 6 slots, so slot 5 is a
        // blank button with no text and no tag.
        final int itemCount = categoryLayoutCount * 2;
        radioButtons = new RadioButton[itemCount];
        imageViews = new ImageView[itemCount];

        for (int i = 0; i < itemCount; i += 2) {
            final RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    R.layout.item_experience_category, null);
            KeyboardUtils.setupLineView(layout.findViewById(R.id.dash_line_vertical));
            KeyboardUtils.setupLineView(layout.findViewById(R.id.dash_line_horizontal));

            radioButtons[i] = (RadioButton) layout.findViewById(R.id.button1);
            radioButtons[i].setOnClickListener(itemClickListener);
            imageViews[i] = (ImageView) layout.findViewById(R.id.img1);

            imageViews[i + 1] = (ImageView) layout.findViewById(R.id.img2);
            radioButtons[i + 1] = (RadioButton) layout.findViewById(R.id.button2);
            radioButtons[i + 1].setOnClickListener(itemClickListener);

            rootLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Only the first categories.size() slots get a name and a tag. The click listener relies
        // on a spare slot having no tag.
        for (int i = 0; i < categories.size(); i++) {
            final Button button = radioButtons[i];
            button.setText(categories.get(i).name);
            button.setTag(categories.get(i));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mode screen sets RESULT_EXPERIENCE just before it launches the review. This screen
        // then closes as well, and its caller sees RESULT_CATEGORY_CHANGED.
        if (requestCode == ExpModeActivity.REQUEST_EXPERIENCE &&
                resultCode == ExpModeActivity.RESULT_EXPERIENCE) {
            setResult(RESULT_CATEGORY_CHANGED);
            finish();
        }
    }

    @Override
    public void showLoading() {
        indicatorWrapper.showIndicator();
    }

    @Override
    public void hideLoading() {
        indicatorWrapper.hideIndicator();
    }

    /**
     * Holds an explicit owner reference. Because this is an inner class, owner is the same
     * activity as the outer instance.
     */
    private class CategoryClickListener implements View.OnClickListener {

        private ExpCategoryActivity owner;

        public CategoryClickListener(ExpCategoryActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            if (!(view instanceof RadioButton)) {
                return;
            }

            // Only the clicked category button stays checked
            for (RadioButton button : owner.radioButtons) {
                // Buttons are matched by instance, since every row reuses the ids button1 and
                // button2.
                if (button != view) {
                    button.setChecked(false);
                }
            }

            // A null tag marks the spare right button of an odd last row. Clicking it only clears
            // the other buttons and opens nothing.
            final WordbookCategory category = (WordbookCategory) view.getTag();
            if (category == null) {
                return;
            }
            final Intent intent = ExpModeActivity.createIntent(owner, category);
            // Started for result so that onActivityResult can close this screen once a mode is
            // picked.
            startActivityForResult(intent, ExpModeActivity.REQUEST_EXPERIENCE);
        }
    }

    /**
     * Static, so it reaches the activity only through owner. The Class argument is passed on to
     * WordbookCallback.
     */
    private static class CategoryListCallback extends WordbookCallback<List<WordbookCategory>> {
        private ExpCategoryActivity owner;

        private CategoryListCallback(ExpCategoryActivity activity, Class<WordbookCategory> classOfT) {
            super(activity, classOfT);
            owner = activity;
        }

        @Override
        public void success(List<WordbookCategory> categories, Response response) {
            owner.hideLoading();
            owner.showCategories(categories);
        }

        @Override
        protected void onFailure(RetrofitError error) {
            owner.hideLoading();
        }
    }
}
