/*
 * Hosts the pretest screen. onCreate sets the layout, wires a PretestPageView into a new
 * presenter, starts it, and then asks it to begin the test with the category and retest flag read
 * from the launching intent. Back posts wordbook update and switch events before closing, and
 * onDestroy releases the presenter.
 */
package com.solvilix.words.pretest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.pretest.presenter.PretestLauncher;
import com.solvilix.words.pretest.presenter.PretestPresenterImpl;
import com.solvilix.words.pretest.view.PretestPageView;
import com.solvilix.words.wordbook.WordbookSwitchEvent;
import com.solvilix.words.wordbook.WordbookUpdateEvent;

public class PretestActivity extends WordsActivity {

    private PretestLauncher presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pretest);
        presenter = new PretestPresenterImpl();
        PretestPageView pageView = new PretestPageView(this);
        presenter.attachPlugin(pageView);
        presenter.start();
        // When extras are missing these fall back to -1, null and false, and startPretest still
        // receives those defaults.
        long categoryId = getIntent().getLongExtra("category_id", -1L);
        String categoryStrId = getIntent().getStringExtra("category_str_id");
        boolean isRetested = getIntent().getBooleanExtra("is_retested", false);
        presenter.startPretest(categoryId, categoryStrId, isRetested);
    }

    /**
     * Does not call super: it posts the update event, then the switch event, and then finishes the
     * activity itself.
     */
    @Override
    public void onBackPressed() {
        EventBusUtils.post(new WordbookUpdateEvent());
        EventBusUtils.post(new WordbookSwitchEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Same as the four-argument form with isRetested set to false.
     */
    public static Intent createIntent(Context context, long categoryId, String categoryStrId) {
        return createIntent(context, categoryId, categoryStrId, false);
    }

    public static Intent createIntent(Context context, long categoryId, String categoryStrId, boolean isRetested) {
        Intent intent = new Intent(context, PretestActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_str_id", categoryStrId);
        intent.putExtra("is_retested", isRetested);
        return intent;
    }

}
