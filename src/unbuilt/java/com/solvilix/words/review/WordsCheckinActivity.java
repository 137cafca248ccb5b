/*
 * Shows a task-finished header, uploads the current user's pending review records, and then offers
 * check-in. The network is checked first and the pending records are read after that. An empty
 * list goes straight to success; otherwise CheckinDataUploadListener, given the store, the user id
 * and the data, handles the reply. updateState reuses a single action button, bound to check-in on
 * success and to going home on failure or offline.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.account.UserUtils;
import com.solvilix.util.KeyboardUtils;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.LoginActivity;
import com.solvilix.words.dao.ReviewSyncDao;
import com.solvilix.words.model.ReviewSyncData;

import java.util.List;

public class WordsCheckinActivity extends BaseActivity {
    private static final int STATE_FAILED = 33;
    private static final int STATE_SUCCESS = 34;
    private static final int STATE_UPLOADING = 35;
    /**
     * Set only by the network check in uploadCheckinData.
     */
    private static final int STATE_OFFLINE = 36;

    private TextView stateText;
    private View errorTips;
    private Button actionButton;

    private View.OnClickListener backHomeListener = new BackHomeClickListener(this);

    private View.OnClickListener checkinListener = new CheckinClickListener(this);

    // Lets the upload listener reach the private state update.
    static void updateState(WordsCheckinActivity activity, int state) {
        activity.updateState(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_checkin);

        actionButton = (Button) findViewById(R.id.state_btn);
        stateText = (TextView) findViewById(R.id.data_state);
        errorTips = findViewById(R.id.error_tips);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        String taskGreat = getResources().getString(R.string.text_finish_task_great);
        String taskFinished = getResources().getString(R.string.text_finish_task);
        // The second string is drawn at 75% size. With a 3-character first string, the span runs
        // from index 3 to the end of the combined text.
        SpannableString spannableText = new SpannableString(taskGreat + taskFinished);
        spannableText.setSpan(new RelativeSizeSpan(0.75f), taskGreat.length(), spannableText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        headerText.setText(spannableText);

        uploadCheckinData();
    }

    private void uploadCheckinData() {
        // The network is checked before the store is read, so being offline always shows the
        // offline state, even when nothing is pending.
        if (!KeyboardUtils.isNetworkAvailable((Context) this)) {
            updateState(STATE_OFFLINE);
            return;
        }
        final ReviewSyncDao checkinStore = ReviewSyncDao.getInstance();
        long userId = UserUtils.getUserId(this);
        final List<ReviewSyncData> syncData = checkinStore.getSyncData(userId);
        if (syncData.isEmpty()) {
            updateState(STATE_SUCCESS);
        } else {
            updateState(STATE_UPLOADING);
            ((WordbookApi) apiClient).syncReviews(this, syncData,
                    new CheckinDataUploadListener(this, checkinStore, userId, syncData));
        }
    }

    /**
     * Reached from the action button in the success state. The progress dialog is shown before the
     * request, and CheckinListener receives this activity.
     */
    final void checkin() {
        showProgressDialog();
        ((WordbookApi) apiClient).checkin(this, "", new CheckinListener(this));
    }

    /**
     * Each visible state sets both the label and the listener of the one action button. A button
     * shown after success therefore always checks in, and one shown after failure or offline
     * always goes home. The uploading state hides it.
     */
    private void updateState(int state) {
        switch (state) {
            case STATE_SUCCESS:
                stateText.setText("数据上传成功");
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_offline_complete, 0, 0, 0);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(checkinListener);
                actionButton.setText("去打卡");
                break;
            case STATE_UPLOADING:
                stateText.setText("数据正在上传...");
                stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                actionButton.setVisibility(View.GONE);
                break;
            // Failure and offline both reveal the error tips, and updateState never hides them
            // again.
            case STATE_FAILED:
                errorTips.setVisibility(View.VISIBLE);
                stateText.setText("数据上传失败");
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_offline_warning, 0, 0, 0);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("返回首页");
                actionButton.setOnClickListener(backHomeListener);
                break;
            case STATE_OFFLINE:
                errorTips.setVisibility(View.VISIBLE);
                stateText.setText("打开网络后，可以同步数据");
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_offline_network, 0, 0, 0);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(backHomeListener);
                actionButton.setText("返回首页");
                break;
            default:
                break;
        }
    }

    /**
     * Starts login in a cleared task, so the screens on the back stack are dropped.
     */
    final void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
