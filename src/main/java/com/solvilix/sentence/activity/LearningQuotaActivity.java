/*
 * Shows the selectable quota values from the server and lets the user pick one. Loading is
 * chained: loadUserSetting fetches the current quota, then loadQuotaOptions fetches the list of
 * values. showQuotaOptions builds one row per value and tags each row with its value. Tapping a
 * row stores that value in the quota field and shows a confirmation dialog whose positive button
 * calls saveQuota. A successful save re-marks the rows so the chosen value appears selected. The
 * quota field is the state shared across these steps.
 */
package com.solvilix.sentence.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.model.UserSetting;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LearningQuotaActivity extends SentenceActivity {

    private LinearLayout quotaList;
    private AlertDialog quotaDialog;
    /**
     * Holds the server's quota after loading, then the value of the last tapped row.
     * refreshQuotaSelection marks the row whose tag equals it.
     */
    private int quota;

    /**
     * One entry per option row, in the same order as the children of the quota list. It is null
     * until the options have loaded.
     */
    private QuotaItem[] quotaItems;

    private View.OnClickListener quotaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the JSON element's text, which Integer.valueOf parses. Text that is
            // not an integer throws NumberFormatException here.
            quota = Integer.valueOf(view.getTag().toString());
            quotaDialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SentenceResources.LayoutRes2.biz_sentence_activity_learning_quota);

        quotaList = (LinearLayout) findViewById(SentenceResources.IdRes2.quota_list);

        // Built once and shown again on each tap. The negative button has no listener, so it only
        // closes the dialog.
        quotaDialog = new AlertDialog.Builder(this)
                .setTitle(SentenceResources.StringRes.text_quota_title)
                .setMessage(SentenceResources.StringRes.text_quota_set_warning)
                .setPositiveButton(SentenceResources.StringRes.text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveQuota();
                    }
                })
                .setNegativeButton(SentenceResources.StringRes.text_review_interpret_alert_cancel, null)
                .create();

        loadUserSetting();
    }

    private void loadUserSetting() {
        showProgressDialog();

        SentenceApiClient.getInstance(this).getUserSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<UserSetting>() {
                    @Override
                    public void onSuccess(UserSetting userSetting) {
                        dismissProgressDialog();
                        // The quota is set before the options load, so the first
                        // refreshQuotaSelection marks the user's current value.
                        quota = userSetting.quota;
                        loadQuotaOptions();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void loadQuotaOptions() {
        SentenceApiClient.getInstance(this).getQuota()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        List<String> quotaList = new ArrayList<String>();
                        JsonArray jsonArray = result.getAsJsonArray();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // toString gives each element's JSON text. A number element 20
                                // becomes "20", which the tag parsers read back. A string element
                                // would keep its quotes, and those parsers could not read it.
                                quotaList.add(jsonArray.get(i).toString());
                            }
                            showQuotaOptions(quotaList);
                        }
                        // The progress dialog opened in loadUserSetting stays up across both
                        // requests and closes here, including when the result is not an array.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void showQuotaOptions(List<String> quotaList) {
        int quotaCount = quotaList.size();
        // Old rows are removed first, so loading the options again does not duplicate them.
        this.quotaList.removeAllViews();
        quotaItems = new QuotaItem[quotaCount];
        for (int i = 0; i < quotaCount; i++) {
            quotaItems[i] = new QuotaItem();
            View itemView = getLayoutInflater().inflate(SentenceResources.LayoutRes2.biz_sentence_quota_item, null);
            itemView.setOnClickListener(quotaClickListener);
            // the tag holds the quota value of the item
            itemView.setTag(quotaList.get(i));
            quotaItems[i].itemView = itemView;
            quotaItems[i].quotaText = (TextView) itemView.findViewById(SentenceResources.IdRes2.quota);
            quotaItems[i].statusIcon = (ImageView) itemView.findViewById(SentenceResources.IdRes2.check_status);
            this.quotaList.addView(itemView);
        }
        refreshQuotaSelection();
    }

    /**
     * Each row's value is read back from its tag rather than kept in a separate list. For example,
     * with quota 20 and tags "10", "20" and "30", only the second row's icon is selected.
     */
    private void refreshQuotaSelection() {
        for (int i = 0; i < quotaItems.length; i++) {
            QuotaItem quotaItem = quotaItems[i];
            int itemQuota = Integer.valueOf(quotaItem.itemView.getTag().toString());

            quotaItem.quotaText.setText("" + itemQuota);
            quotaItem.statusIcon.setSelected(quota == itemQuota);
        }
    }

    private void saveQuota() {
        showProgressDialog();

        SentenceApiClient.getInstance(this).updateQuotaSetting(quota)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        // The rows are re-marked only after the server confirms. Until then they
                        // keep showing the previous selection.
                        refreshQuotaSelection();
                        dismissProgressDialog();
                        showToast(SentenceResources.StringRes.text_setting_success);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Keeps the views of one option row so that refreshing the selection needs no further view
     * lookups.
     */
    private class QuotaItem {
        private View itemView;
        private TextView quotaText;
        private ImageView statusIcon;
    }
}
