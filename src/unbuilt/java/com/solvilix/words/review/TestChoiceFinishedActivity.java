/*
 * Uploads the current user's pending test results when a test ends and shows the outcome. onCreate
 * reads the testAll flag and starts the upload. Nothing pending counts as success and resets
 * stored progress at once. No network shows the failure state. Otherwise the status reads
 * uploading while TestDataUploadListener, given both stores, the user id and the data, handles the
 * reply. The go-home button is hidden only during the upload.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.account.UserUtils;
import com.solvilix.util.KeyboardUtils;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.LoginActivity;
import com.solvilix.words.dao.TestProgressDao;
import com.solvilix.words.dao.TestSyncDao;
import com.solvilix.words.model.ReviewSyncData;
import com.solvilix.words.service.SyncService;

import java.util.List;

public class TestChoiceFinishedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * STATE_FAILED and STATE_FAILED_OFFLINE produce the same text, icon and button in updateState.
     */
    private static final int STATE_FAILED = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_UPLOADING = 3;
    private static final int STATE_FAILED_OFFLINE = 4;

    private TextView stateText;
    private Button goHomeButton;

    boolean testAll;

    // Lets the upload listener reach the private state update.
    static void updateState(TestChoiceFinishedActivity activity, int state) {
        activity.updateState(state);
    }

    public static Intent createIntent(Context context, boolean testAll) {
        Intent intent = new Intent(context, TestChoiceFinishedActivity.class);
        intent.putExtra("is_test_all", testAll);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_choice_finished);

        stateText = (TextView) findViewById(R.id.data_state);
        goHomeButton = (Button) findViewById(R.id.go_home_btn);
        goHomeButton.setOnClickListener(this);

        // Defaults to true when the extra is absent. It selects which records the DAOs read and
        // reset, and whether syncAndExit calls finishTest.
        testAll = getIntent().getBooleanExtra("is_test_all", true);
        uploadReviewData();
    }

    private void uploadReviewData() {
        long userId = UserUtils.getUserId(this);
        final TestProgressDao choiceStore = TestProgressDao.getInstance();
        final TestSyncDao syncStore = TestSyncDao.getInstance();
        final List<ReviewSyncData> syncData = syncStore.getSyncData(userId, testAll);
        // The empty check comes before the network check, so with nothing pending the screen
        // reports success even when offline, and stored progress is reset.
        if (null == syncData || syncData.isEmpty()) {
            updateState(STATE_SUCCESS);
            choiceStore.reset(userId, testAll);
            return;
        }
        if (!KeyboardUtils.isNetworkAvailable((Context) this)) {
            updateState(STATE_FAILED_OFFLINE);
            return;
        }
        updateState(STATE_UPLOADING);
        ((WordbookApi) apiClient).syncReviews(this, syncData,
                new TestDataUploadListener(this, choiceStore, userId, syncStore, syncData));
    }

    /**
     * Skipped once the activity is finishing. Otherwise SyncService is started, and finishTest is
     * called only when testAll is true.
     */
    final void syncAndExit() {
        if (!isFinishing()) {
            SyncService.startSync(this);
            if (testAll)
                ((WordbookApi) apiClient).finishTest(this, new TestFinishListener(this));
        }
    }

    final void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * An unknown state leaves the views unchanged. Only the uploading state hides the go-home
     * button and clears the status icon.
     */
    private void updateState(int state) {
        switch (state) {
            case STATE_SUCCESS:
                stateText.setText("数据上传成功");
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_offline_complete, 0, 0, 0);
                goHomeButton.setVisibility(View.VISIBLE);
                break;
            case STATE_UPLOADING:
                stateText.setText("数据正在上传...");
                stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                goHomeButton.setVisibility(View.GONE);
                break;
            case STATE_FAILED:
            case STATE_FAILED_OFFLINE:
                stateText.setText("数据上传失败");
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_offline_warning, 0, 0, 0);
                goHomeButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.go_home_btn:
                goHome();
                break;
            default:
                break;
        }
    }
}
