/*
 * Screen for the daily word quota and for whether new words are studied. Loading runs in order:
 * the current setting is fetched and cached, the new-words switch is set from its review mode,
 * then the quota list is fetched and one row is inflated for each plan. Tapping a row stores that
 * plan and opens a confirmation dialog; confirming uploads the plan's quota. Flipping the switch
 * uploads the review mode and turns the switch back if that fails. The shared fields userQuota and
 * setting drive refreshQuotaItems, which redraws the check marks and new-word counts after each
 * change.
 */
package com.solvilix.words.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.feedback.HelpDetailActivity;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.model.LearnPlan;
import com.solvilix.words.common.model.Quota;
import com.solvilix.words.setting.learning.QuotaEvent;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LearningQuotaActivity extends WordsActivity {

    private SwitchCompat newWordsSwitch;
    private TextView newWordNumHint;
    private LinearLayout quotaList;
    private AlertDialog quotaDialog;

    /**
     * Switch state as last accepted. The switch listener compares against it, so programmatic
     * setChecked calls that match it send no request.
     */
    private boolean newWordsEnabled;
    /**
     * Quota currently in force; the row whose plan quota equals it is drawn as selected.
     */
    private int userQuota;
    /**
     * Help text from the quota response; the help menu item opens it only when it is not blank.
     */
    private String helpText;
    private LearnPlan selectedPlan;  // 在对话框中选择的目标
    private BdcSetting setting;
    /**
     * One holder per inflated row, in response order; null until the quota list first renders.
     */
    private QuotaItemHolder[] quotaItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_quota);

        newWordsSwitch = (SwitchCompat) findViewById(R.id.new_words_switch);
        // Note: 点击switch就会触发
        newWordsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Load and rollback both update newWordsEnabled before they call setChecked, so
                // the values match here and no request is sent. Only a real user change reaches
                // toggleNewWords.
                if (isChecked != newWordsEnabled) {
                    newWordsEnabled = isChecked;
                    toggleNewWords();
                }
            }
        });
        newWordNumHint = (TextView) findViewById(R.id.new_word_num_hint);
        quotaList = (LinearLayout) findViewById(R.id.quota_list);

        // Built once and reused. Each row tap sets selectedPlan before showing the dialog, and the
        // confirm button saves that plan.
        quotaDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_setting_quota_title)
                .setMessage(R.string.text_setting_quota_warning)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSelectedQuota();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create();

        loadSetting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item always falls through to the superclass; nothing opens until the quota load
        // has supplied help text.
        if (item.getItemId() == R.id.help) {
            if (StringUtils.isNotBlank(helpText)) {
                startActivity(HelpDetailActivity.createIntent(this, helpText));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取当前词书设置
     */
    private void loadSetting() {
        showLoading();
        long userId = UserStore.getUser(this).userId;
        SettingsService.getInstance(this)
                .getCurrentBdcSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSetting>() {

                    @Override
                    public void onSuccess(BdcSetting data) {
                        handleSetting(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonError(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void handleSetting(BdcSetting data) {
        setting = data;
        // 更新缓存
        BdcSettingStore.saveSetting(getApplicationContext(), data);

        // reviewMode 为 1 时学习新词
        newWordsEnabled = data.reviewMode == 1;
        newWordsSwitch.setChecked(newWordsEnabled);
        newWordsSwitch.setVisibility(View.VISIBLE);

        // The quota list is requested only after the setting arrives, so refreshQuotaItems already
        // has a setting when the rows render. If the setting request fails, the list is not
        // loaded.
        loadQuota();
    }

    /**
     * 获取各配额信息
     */
    private void loadQuota() {
        BdcReviewApiService
                .getInstance(this)
                .getQuotas()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Quota>() {

                    @Override
                    public void onSuccess(Quota data) {
                        handleQuota(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonError(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void handleQuota(Quota data) {
        userQuota = data.userQuota;
        helpText = data.help;
        renderQuotaItems(data.allQuotas);
        // Loading stays shown across both requests and is dismissed here, after the rows are
        // built.
        dismissLoading();
    }

    /**
     * 根据获取到的各配额信息，渲染列表
     */
    private void renderQuotaItems(List<LearnPlan> allQuotas) {
        // A null or empty list returns early and keeps any rows and holders from an earlier
        // render.
        if (allQuotas == null || allQuotas.isEmpty()) {
            return;
        }

        int size = allQuotas.size();
        quotaItems = new QuotaItemHolder[size];
        // Old rows are removed first, so a second render replaces the list instead of adding to
        // it.
        quotaList.removeAllViews();
        for (int i = 0; i < size; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.item_learning_quota, null);
            itemView.setOnClickListener(itemClickListener);
            // The plan is stored on the row view; the click listener and refreshQuotaItems both
            // read it back from this tag.
            itemView.setTag(allQuotas.get(i));
            quotaItems[i] = new QuotaItemHolder();
            quotaItems[i].itemView = itemView;
            quotaItems[i].quotaText = (TextView) itemView.findViewById(R.id.quota);
            quotaItems[i].newWordNumText = (TextView) itemView.findViewById(R.id.new_word_num);
            quotaItems[i].checkStatusView = (ImageView) itemView.findViewById(R.id.check_status);

            quotaList.addView(itemView);
        }
        refreshQuotaItems();
    }

    private void refreshQuotaItems() {
        if (setting == null || quotaItems == null) {
            return;
        }

        // Example: with userQuota 50 and plans of 20, 50 and 100, only the 50 row is marked
        // selected. When reviewMode is not 1, the new-word column and its header hint are hidden.
        boolean showNewWords = setting.reviewMode == 1;
        for (QuotaItemHolder item : quotaItems) {
            LearnPlan plan = (LearnPlan) item.itemView.getTag();
            item.quotaText.setText(String.valueOf(plan.quota));
            item.newWordNumText.setText(String.valueOf(plan.newNum));
            if (userQuota == plan.quota) {
                item.checkStatusView.setSelected(true);
            } else {
                item.checkStatusView.setSelected(false);
            }
            if (showNewWords) {
                newWordNumHint.setVisibility(View.VISIBLE);
                item.newWordNumText.setVisibility(View.VISIBLE);
            } else {
                newWordNumHint.setVisibility(View.GONE);
                item.newWordNumText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the plan stored by the last row tap; the dialog can only be opened through such a tap.
     */
    private void saveSelectedQuota() {
        showLoading();
        AccountSettingService.getInstance(this)
                .updateQuotaSetting(selectedPlan.quota)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonError(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void handleResult(JsonElement data) {
        // The reply body is not read. The quota of the locally chosen plan becomes userQuota, and
        // a QuotaEvent carries it to event bus subscribers.
        userQuota = selectedPlan.quota;
        refreshQuotaItems();
        dismissLoading();
        showToast(R.string.text_setting_quota_success);
        EventBusUtils.post(new QuotaEvent(userQuota));
    }

    private void toggleNewWords() {
        // Reads the switch instead of taking a parameter; the listener has already set both the
        // switch and newWordsEnabled to the requested value.
        final boolean enabled = newWordsSwitch.isChecked();
        showLoading();
        AccountSettingService.getInstance(this)
                .updateReviewMode(enabled)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting data) {
                        handleReviewModeResult(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The rollback assigns newWordsEnabled before setChecked, so the listener
                        // does not send a second request for the restored value.
                        newWordsEnabled = !enabled;
                        newWordsSwitch.setChecked(newWordsEnabled);
                        if (!handleCommonError(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void handleReviewModeResult(BdcSetting setting) {
        // Keeps the server's setting so that refreshQuotaItems shows or hides the new-word counts
        // according to the new review mode.
        this.setting = setting;
        dismissLoading();
        refreshQuotaItems();
        showToast("设置成功");
    }

    /**
     * Views of one inflated quota row, kept so that refreshes do not look them up again.
     */
    private final class QuotaItemHolder {
        private View itemView;
        private TextView quotaText;
        private TextView newWordNumText;
        private ImageView checkStatusView;
    }

    /**
     * Shared by every row; the tag set in renderQuotaItems tells which plan was tapped.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            selectedPlan = (LearnPlan) tag;
            quotaDialog.show();
        }
    };
}
