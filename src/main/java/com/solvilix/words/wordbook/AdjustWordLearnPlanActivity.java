/*
 * Lets the user choose a daily learning-quota plan for one wordbook and saves the choice to the
 * server. The wordbook arrives as JSON in the launch intent. onCreate parses it, wires the confirm
 * button and its dialog, binds the wordbook summary and the plan list, and then starts loading.
 * loadQuota fetches the current setting first and only then calls loadPlans, so currentQuota is
 * known when showPlans preselects a row. The activity and PlanAdapter share the same plans list
 * and keep matching copies of selectedIndex. Confirming sends the selected plan's quota, posts a
 * QuotaEvent and rebinds the summary with the plan's due date.
 */
package com.solvilix.words.wordbook;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.cview.ExpandAllListView;
import com.solvilix.words.common.model.LearnPlan;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.setting.learning.QuotaEvent;
import com.solvilix.words.wordbook.item.WordbookItemView;
import com.solvilix.words.wordbook.item.WordbookItemViewImpl;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class AdjustWordLearnPlanActivity extends WordsActivity {

    /**
     * Extra key under which createIntent stores the wordbook JSON and readWordbookArg reads it
     * back.
     */
    private static final String KEY_WORDBOOK = "KEY_WORDBOOK";

    /**
     * Parsed from the launch intent; once readWordbookArg succeeds it is non-null, which loadPlans
     * (wordbook.id) and submitPlan (dueDate) rely on.
     */
    private UserWordbook wordbook;
    /**
     * This same list instance is handed to PlanAdapter, so plans added here are what the list
     * shows after notifyDataSetChanged; it is never reassigned.
     */
    private List<LearnPlan> plans = new ArrayList<>();

    /**
     * Created on the first refreshWordbook call and reused afterwards.
     */
    private WordbookItemView planHelper;

    private PlanAdapter adapter;
    private AlertDialog dialog;

    private ExpandAllListView planList;

    /**
     * Quota from the server setting, compared with each plan's quota to preselect a row; it stays
     * 0 until loadQuota succeeds.
     */
    private int currentQuota;
    /**
     * Position in plans of the chosen plan, or -1 for none, which submitPlan rejects; every change
     * is also pushed into the adapter.
     */
    private int selectedIndex = -1;

    private View sureButton;

    /**
     * The wordbook travels as JSON from Model.toJson so readWordbookArg can rebuild it with
     * Model.fromJson; launching without this extra makes onCreate finish.
     */
    public static Intent createIntent(Context context, UserWordbook wordbook) {
        Intent intent = new Intent(context, AdjustWordLearnPlanActivity.class);
        intent.putExtra(KEY_WORDBOOK, Model.toJson(wordbook));
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_word_learn_plan);
        // On a bad argument the activity shows a toast and finishes, returning before any setup,
        // so no later step runs with a null wordbook.
        if (!readWordbookArg()) {
            Toast.makeText(this, "启动参数错误", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        bindSureButton();
        createDialog();
        refreshWordbook();
        // The adapter must exist before loadQuota, because its callbacks end in showPlans, which
        // uses the adapter.
        setupPlanList();
        loadQuota();
    }

    /**
     * Returns true only when the extra is present and parses to a non-null object; a parse
     * exception is printed and counts as failure.
     */
    private boolean readWordbookArg() {
        String json = getIntent().getStringExtra(KEY_WORDBOOK);
        if (json != null) {
            try {
                wordbook = Model.fromJson(json, UserWordbook.class);
                if (!(wordbook == null)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void bindSureButton() {
        sureButton = findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The buttons are recolored after show(), once the dialog has created them.
                dialog.show();
                colorDialogButtons();
            }
        });
    }

    private void colorDialogButtons() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(
                R.color.color_2ba_green_186_green));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(
                R.color.color_2ba_green_186_green));
    }

    /**
     * Built once and reused for every click: the positive button runs submitPlan, and the negative
     * button only closes the dialog.
     */
    private void createDialog() {
        dialog = new AlertDialog.Builder(this).setTitle(R.string.text_setting_quota_title)
                .setMessage(R.string.text_setting_quota_warning)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        submitPlan();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create();
    }

    /**
     * Called at startup and again after a successful submit, so the summary shows the updated due
     * date; the helper's adjust-plan control is hidden on this screen.
     */
    private void refreshWordbook() {
        if (planHelper == null) {
            planHelper = new WordbookItemViewImpl(this);
        }
        planHelper.bindWordbook(wordbook);
        planHelper.hideAdjustPlan();
    }

    private void setupPlanList() {
        planList = (ExpandAllListView) findViewById(R.id.list_all_plan);
        adapter = new PlanAdapter(this, plans);
        adapter.setOnPlanClickListener(new PlanAdapter.OnPlanClickListener() {
            // Records the tapped position in both the activity and the adapter, then redraws so
            // the check mark moves to that row.
            @Override public void onPlanClick(int position) {
                selectedIndex = position;
                adapter.setSelectedIndex(selectedIndex);
                adapter.notifyDataSetChanged();
            }
        });
        planList.setAdapter(adapter);
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread, bound to
     * DESTROY so callbacks stop once the activity is destroyed. On success it caches the setting
     * in BdcSettingStore and then chains to loadPlans. On failure a message is toasted unless
     * handleCommonException deals with it.
     */
    private void loadQuota() {
        showProgressDialog();
        SettingsService.getInstance(this)
                .getCurrentBdcSetting()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(AdjustWordLearnPlanActivity.this.<BdcSetting>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override public void onSuccess(BdcSetting bdcSetting) {
                        handleSetting(bdcSetting);
                    }

                    public void handleSetting(BdcSetting bdcSetting) {
                        currentQuota = bdcSetting.quota;
                        BdcSettingStore.saveSetting(getApplicationContext(), bdcSetting);
                        loadPlans();
                    }

                    @Override public void onFailure(RespException e) {
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Fetches the plans offered for this wordbook's id; on success the progress dialog closes and
     * the plans are shown.
     */
    private void loadPlans() {
        showProgressDialog();
        BdcReviewApiService.getInstance(this)
                .getLearnPlans(wordbook.id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(AdjustWordLearnPlanActivity.this.<List<LearnPlan>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<LearnPlan>>() {
                    @Override public void onSuccess(List<LearnPlan> plans) {
                        handleLearnPlans(plans);
                    }

                    public void handleLearnPlans(List<LearnPlan> planList) {
                        dismissProgressDialog();
                        showPlans(planList);
                    }

                    @Override public void onFailure(RespException e) {
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Appends the plans and checks the first one whose quota equals currentQuota. For example,
     * with currentQuota 20 and plan quotas 10, 20, 30, index 1 is checked. If nothing matches,
     * selectedIndex keeps its previous value.
     */
    private void showPlans(List<LearnPlan> planList) {
        plans.addAll(planList);
        for (int i = 0; i < planList.size(); i++) {
            if (currentQuota == planList.get(i).quota) {
                adapter.setSelectedIndex(i);
                selectedIndex = i;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reached from the dialog's positive button. Without a selection it only shows a short toast
     * and sends nothing.
     */
    private void submitPlan() {
        if (selectedIndex == -1) {
            Toast.makeText(this, "未选中任何计划", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        // Declared final so the response callback can read the chosen plan.
        final LearnPlan plan = plans.get(selectedIndex);

        AccountSettingService.getInstance(this)
                .updateQuotaSetting(plan.quota)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(AdjustWordLearnPlanActivity.this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override public void onSuccess(JsonElement result) {
                        handleSubmitSuccess(result);
                    }

                    public void handleSubmitSuccess(JsonElement result) {
                        dismissProgressDialog();
                        showToast(R.string.text_setting_quota_success);

                        // Subscribers on the event bus receive the chosen plan.
                        EventBusUtils.post(new QuotaEvent(plan));

                        // The local copy takes the plan's due date; the response body itself is
                        // not read.
                        wordbook.dueDate = plan.dueDate;
                        refreshWordbook();
                    }

                    @Override public void onFailure(RespException e) {
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Lists the plans, showing each plan's quota and estimated days. A check mark is shown on
     * selectedIndex, and row taps are reported through OnPlanClickListener.
     */
    private static class PlanAdapter extends BaseAdapter {

        private Context context;
        private List<LearnPlan> plans;
        /**
         * -1 leaves every row's check mark hidden.
         */
        private int selectedIndex = -1;

        private OnPlanClickListener listener;

        public PlanAdapter(Context context, List<LearnPlan> plans) {
            this.context = context;
            this.plans = plans;
        }

        @Override public int getCount() {
            // A null list counts as empty.
            return plans == null ? 0 : plans.size();
        }

        @Override public Object getItem(int position) {
            return plans.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Inflated rows keep their ViewHolder in the view tag, so recycled rows skip the
         * findViewById calls. Unselected rows use INVISIBLE rather than GONE, so the check mark
         * keeps its space in every row.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.view_word_learn_plan, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LearnPlan plan = plans.get(position);
            holder.planCountView.setText(String.valueOf(plan.quota));
            holder.durationView.setText(plan.estimateDays + "天");
            holder.checkView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);

            // The click listener is reset on every bind, so a recycled row reports its current
            // position rather than the one it was first inflated for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlanClick(position);
                    }
                }
            });

            return convertView;
        }

        public void setOnPlanClickListener(OnPlanClickListener listener) {
            this.listener = listener;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        private static class ViewHolder {
            TextView planCountView;
            TextView durationView;
            ImageView checkView;

            public ViewHolder(View root) {
                planCountView = (TextView) root.findViewById(R.id.tv_plan_count);
                durationView = (TextView) root.findViewById(R.id.tv_duration);
                checkView = (ImageView) root.findViewById(R.id.iv_check);
            }
        }

        public interface OnPlanClickListener {
            void onPlanClick(int position);
        }
    }
}
