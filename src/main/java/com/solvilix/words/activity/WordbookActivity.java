/*
 * Shows either the user's own wordbook list or the wordbooks of one category in a single
 * container, switched by a spinner added to the toolbar. The spinner's first entry is a local "my
 * wordbooks" item, and server categories are appended after it, so a spinner position is also an
 * index into categories. showFragment replaces the container with a fragment tagged by its class
 * name. It builds a new fragment only when none carries that tag or when the requested category id
 * differs from currentCategoryId, which both fragment kinds share.
 */
package com.solvilix.words.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solvilix.community.adapter.SpinnerTitleAdapter;
import com.solvilix.http.ModelResponseHandler;
import com.solvilix.words.R;
import com.solvilix.words.fragment.CategoryFragment;
import com.solvilix.words.fragment.WordbookFragment;
import com.solvilix.words.model.WordbookCategory;

import java.util.ArrayList;
import java.util.List;

public class WordbookActivity extends BaseActivity {

    /**
     * Class names serve both as fragment tags for findFragmentByTag and as the names passed to
     * Fragment.instantiate.
     */
    public static final String BOOK_FRAGMENT = WordbookFragment.class.getName();
    public static final String CATEGORY_FRAGMENT = CategoryFragment.class.getName();
    public static final int REQUEST_REFRESH = 11;

    private final String title = "我的单词书";
    /**
     * Kept parallel to categories: titles.get(i) is always categories.get(i).name, because both
     * lists are appended together.
     */
    List<String> titles = new ArrayList<String>();
    List<WordbookCategory> categories = new ArrayList<WordbookCategory>();
    private Toolbar toolbar;
    private Spinner categorySpinner;
    /**
     * -1 stands for the "my wordbooks" entry, and Long.MIN_VALUE (set for a refresh) for none.
     * Any other value is a category id passed to the fragment as "category_id".
     */
    private long currentCategoryId = -1;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing instance in the task has the activities above it
     * cleared instead of a second copy being stacked.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context,
                WordbookActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordbook);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar = findToolbar();

        // 第一项为“我的单词书”
        WordbookCategory category = new WordbookCategory();
        // The placeholder gets no id here; position 0 is handled without reading one.
        category.name = title;
        categories.add(category);
        titles.add(category.name);
        // Loading is asynchronous, so the spinner appears in the toolbar only once the callback
        // runs.
        loadCategories();

        // The book list is shown at once, before categories arrive. With no fragment yet, a new
        // one is created with category_id -1.
        showFragment(BOOK_FRAGMENT, -1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REFRESH && resultCode == RESULT_OK) {
            // showFragment reuses the existing fragment when the category id is unchanged, so the
            // shown id is cleared first and a new book list loads the books again.
            currentCategoryId = Long.MIN_VALUE;
            showFragment(BOOK_FRAGMENT, -1);
        }
    }

    private void loadCategories() {
        api.fetchWordbookCategories(this,
                new ModelResponseHandler(WordbookCategory.class) {
                    // Server categories go after the placeholder, so position 1 maps to the first
                    // fetched category.
                    @Override public void onSuccess(List<Object> data) {
                        for (Object object : data) {
                            categories.add((WordbookCategory) object);
                            titles.add(((WordbookCategory) object).name);
                        }
                        setupSpinner(titles);
                    }

                    @Override public void onError(Exception e) {
                        // On failure the spinner is still built, holding only the "my wordbooks"
                        // entry.
                        setupSpinner(titles);
                    }
                });
    }


    /**
     * Each call inflates and adds another spinner view to the toolbar; it runs once per
     * loadCategories callback.
     */
    private void setupSpinner(List<String> titles) {
        SpinnerTitleAdapter titleAdapter = new SpinnerTitleAdapter(this);
        titleAdapter.setTitles(titles);
        LinearLayout spinnerWrapper = (LinearLayout) LayoutInflater
                .from(this).inflate(R.layout.biz_toolbar_spinner, toolbar,
                        false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        toolbar.addView(spinnerWrapper, layoutParams);
        categorySpinner = (Spinner) spinnerWrapper
                .findViewById(R.id.toolbar_spinner);
        categorySpinner.setAdapter(titleAdapter);
        // 添加 Listener
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 maps to -1, the same id as the first book list. If that fragment is
            // already found by its tag, it is reused rather than rebuilt.
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                if (position == 0) {
                    showFragment(BOOK_FRAGMENT, -1);
                } else {
                    // For example, with one fetched category of id 12, position 1 shows
                    // CategoryFragment with category_id 12.
                    showFragment(CATEGORY_FRAGMENT, categories.get(position).id);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
    }


    /**
     * categorySpinner is null until setupSpinner has run, so this must only be called after
     * categories have loaded or failed.
     */
    public void selectFirst() {
        categorySpinner.setSelection(0);
    }

    public void showFragment(String fragmentName, long categoryId) {
        FragmentManager fm = getSupportFragmentManager();
        // Returns without any change when the activity is finishing or the fragment manager is
        // destroyed.
        if (isFinishing() || fm.isDestroyed()) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        // Example: showing category 5 twice reuses the tagged fragment. Then picking category 7
        // creates a new one with category_id 7. Going from the book list (-1) to category 5 also
        // counts as a change.
        if (fragment == null || currentCategoryId != categoryId ) {
            currentCategoryId = categoryId;
            Bundle bundle = new Bundle();
            bundle.putLong("category_id", categoryId);
            fragment = Fragment.instantiate(this, fragmentName, bundle);
        }

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The tag passed to replace is what the next findFragmentByTag looks up.
        fragmentTransaction.replace(R.id.container, fragment, fragmentName).commit();
    }

}
