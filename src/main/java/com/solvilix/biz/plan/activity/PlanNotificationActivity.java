/*
 * Shows the outcome of a plan, success or failure, as chosen by the launching intent. On success
 * the user can share the result, and from the plan cards the user can pick a new plan period.
 * onCreate forwards a valid notify payload as an event, wires the two plan cards and the share
 * dialog, then calls loadPlan, which the indicator's retry also reruns. loadPlan keeps the first
 * user plan whose state matches the outcome in userPlan, then fetches plan infos. On success,
 * updateSections picks the visible card and fills the status views through showSuccess or
 * showFailure. The cards call onPlanSelected, which opens the confirm page unless an ongoing plan
 * was seen.
 */
package com.solvilix.biz.plan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.plan.http.PlanService;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.plan.common.BusinessPlanInfo;
import com.solvilix.biz.model.ShareUrls;
import com.solvilix.biz.plan.common.JoinPlanInfo;
import com.solvilix.biz.plan.sdk.PlanInfo;
import com.solvilix.biz.common.model.PlanNotify;
import com.solvilix.biz.plan.sdk.UserPlan;
import com.solvilix.biz.misc.event.PlanNotifyEvent;
import com.solvilix.biz.misc.worddetail.share.ShareDialog;
import com.solvilix.biz.misc.worddetail.share.ShareOptions;
import com.solvilix.biz.plan.PlanSelectListener;
import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.view.NormalPlanCard;
import com.solvilix.biz.plan.view.SentencePlanCard;
import com.solvilix.biz.sns.QZoneSharer;
import com.solvilix.biz.sns.WeiboSharer;
import com.solvilix.biz.sns.WechatSharer;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 通知页 - 显示计划的成功，失败状态
 */
public class PlanNotificationActivity extends BaseActivity implements PlanSelectListener {

    private TextView statusDescView;
    private TextView statusTimeView;
    private Button actionButton;
    private ImageView statusIcon;

    /**
     * The outcome to display, read from the success extra; it defaults to true when the extra is
     * absent.
     */
    private boolean succeeded;
    /**
     * Set by the request chain before onSuccess runs; showSuccess and the failure button both read
     * it.
     */
    private UserPlan userPlan;
    /**
     * Stays null until showSuccess runs, so every share item does nothing before a successful
     * load.
     */
    private ShareUrls shareUrl;
    /**
     * planPeriod and numFinished are copied from userPlan in showSuccess and are used only to
     * build the share text.
     */
    private int planPeriod;
    private int numFinished;

    private IndicatorWrapper indicatorWrapper;

    private BusinessPlanInfo planInfo;
    /**
     * Plan offers from the latest successful load, searched by period in onPlanSelected.
     */
    private List<PlanInfo> planInfos = new ArrayList<>();
    /**
     * Set as a side effect while user plans are filtered; it decides whether onPlanSelected may
     * proceed.
     */
    private boolean hasOngoingPlan;

    private NormalPlanCard normalPlanSection;
    private SentencePlanCard sentencePlanSection;

    private ShareDialog shareDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_plan_notification);

        planInfo = PlanHelper.getAppPlanInfo(this);
        // Starts from an empty notify, so the validity check below still runs when the extra is
        // missing or blank.
        PlanNotify planNotify = new PlanNotify();
        String json = getIntent().getStringExtra("notify");
        if (StringUtils.isNotBlank(json))
            planNotify = Model.fromJson(json, PlanNotify.class);
        if(planNotify.isValid()){
            // Only a valid notify is posted, and the event carries just its type.
            EventBusUtils.post(new PlanNotifyEvent(planNotify.getType()));
        }

        hasOngoingPlan = false;
        // A missing extra counts as success.
        succeeded = getIntent().getBooleanExtra("success", true);
        statusIcon = (ImageView) findViewById(R2.id.plan_status);
        statusDescView = (TextView) findViewById(R2.id.tv_plan_status_des);
        statusTimeView = (TextView) findViewById(R2.id.tv_plan_status_time);
        actionButton = (Button) findViewById(R2.id.btn_plan_action);

        View normalPlanSectionView = findViewById(R2.id.container_normal_plan);
        normalPlanSection = new NormalPlanCard(this, normalPlanSectionView);
        normalPlanSection.setListener(this);

        View sentencePlanSectionView = findViewById(R2.id.container_sentence_plan);
        sentencePlanSection = new SentencePlanCard(this, sentencePlanSectionView);
        sentencePlanSection.setListener(this);

        // Items 0 and 3 both share to WeChat and differ only in the last flag; 1 goes to QZone and
        // 2 to Weibo. Each item is skipped while shareUrl is null.
        shareDialog = new ShareDialog(this, new ShareOptions() {
            @Override
            public void onItemClick(int which) {
                switch (which) {
                    case 0:
                        if (shareUrl != null)
                            WechatSharer.getInstance().shareWebPage(PlanNotificationActivity.this, getShareText(), getShareText(), shareUrl.wechat, false);
                        break;
                    case 1:
                        if (shareUrl != null)
                            QZoneSharer.getInstance().share(PlanNotificationActivity.this, getShareText(), getShareText(), shareUrl.qzone);
                        break;
                    case 2:
                        if (shareUrl != null)
                            WeiboSharer.share(PlanNotificationActivity.this, getShareText(), shareUrl.weibo);
                        break;
                    case 3:
                        if (shareUrl != null)
                            WechatSharer.getInstance().shareWebPage(PlanNotificationActivity.this, getShareText(), getShareText(), shareUrl.wechat, true);
                        break;
                }
            }

            @Override
            public boolean shouldHideWechatTimeline() {
                return !WechatSharer.isAvailable(PlanNotificationActivity.this);
            }

            @Override
            public boolean shouldHideQzone() {
                return !QZoneSharer.isInstalled(PlanNotificationActivity.this);
            }

            @Override
            public boolean shouldHideWechatSession() {
                return !WechatSharer.isAvailable(PlanNotificationActivity.this);
            }

            @Override
            public boolean shouldHideWeibo() {
                // Unlike the other options there is no availability check; the Weibo option is
                // always asked to be hidden.
                return true;
            }
        });

        indicatorWrapper = (IndicatorWrapper) findViewById(R2.id.indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                // Retry reruns the full chain for the current app plan code.
                loadPlan(planInfo.plan);
            }
        });
        loadPlan(planInfo.plan);
    }

    private void loadPlan(final String planCode) {
        showLoading();
        // Results come back on the main thread, and the subscription ends at destroy.
        PlanService.getInstance(PlanNotificationActivity.this)
                .fetchUserPlan(planCode)
                .flatMap(new Func1<List<UserPlan>, Observable<UserPlan>>() {
                    @Override
                    public Observable<UserPlan> call(List<UserPlan> userPlans) {
                        // Flattens the list so each plan is tested on its own by the filter.
                        return Observable.from(userPlans);
                    }
                })
                .filter(new Func1<UserPlan, Boolean>() {
                    @Override
                    public Boolean call(UserPlan userPlan) {
                        // first() ends the stream at the first match, so only plans up to and
                        // including that one are checked here.
                        if (userPlan.isInProcess()) {
                            hasOngoingPlan = true;
                        }

                        // Success keeps finished plans and failure keeps failed plans; with
                        // success=false, for example, a finished plan is dropped.
                        return (succeeded && userPlan.isFinished()) || (!succeeded && userPlan.isFailed());
                    }
                })
                .first()
                .flatMap(new Func1<UserPlan, Observable<List<PlanInfo>>>() {
                    // first() passes on only the earliest matching plan and signals an error when
                    // none matches, so this step runs at most once.
                    @Override
                    public Observable<List<PlanInfo>> call(UserPlan useUserPlan) {
                        // Stored so the main-thread success handler can read the matched plan.
                        userPlan = useUserPlan;
                        // "sentence" gives type 0; any other code gives 1.
                        int type = (StringUtils.equals(planCode, "sentence")) ? 0 : 1;
                        return PlanService.getInstance(PlanNotificationActivity.this).fetchPlanInfo(planCode, type);
                    }
                })
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<PlanInfo>>() {
                    @Override
                    public void onSuccess(List<PlanInfo> data) {
                        // Cleared before adding, so a retry does not keep old offers.
                        planInfos.clear();
                        planInfos.addAll(data);
                        // Views are filled before the indicator is hidden.
                        updateSections();
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showError();
                    }
                });
    }

    public void showLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    private void showError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailureIndicator();
        }
    }

    /**
     * 切换展示的计划类型
     */
    private void updateSections() {
        // planType 1 shows the sentence card; any other value shows the normal card.
        if (PlanHelper.getAppPlanInfo(this).planType == 1) {
            normalPlanSection.hide();
            sentencePlanSection.show();
        } else {
            normalPlanSection.show();
            sentencePlanSection.hide();
        }

        if (succeeded) {
            showSuccess();
        } else {
            showFailure();
        }
    }

    /**
     * 失败时显示的信息.
     */
    private void showFailure() {
        statusDescView.setText("抱歉，计划失败");
        actionButton.setText("查看详情");
        // Failure hides the time range that the success view shows.
        statusTimeView.setVisibility(View.GONE);
        statusIcon.setBackgroundResource(R2.drawable.biz_icon_plan_sorry);
        actionButton.setBackgroundResource(R2.drawable.biz_bg_plan_notification_failed);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page for the failed plan matched in loadPlan.
                Intent planDetailIntent = PlanDetailActivity.createIntent(PlanNotificationActivity.this, userPlan);
                startActivity(planDetailIntent);
            }
        });
    }

    /**
     * 显示成功时的信息
     */
    private void showSuccess() {
        statusDescView.setText("恭喜你通过了计划");
        statusTimeView.setVisibility(View.VISIBLE);
        actionButton.setText("炫耀一下");
        statusIcon.setBackgroundResource(R2.drawable.biz_icon_plan_trophy);
        // Share data is captured only here, so sharing works only after a success has been shown.
        shareUrl = userPlan.shareUrls;
        planPeriod = userPlan.plan.period;
        numFinished = userPlan.numFinished;
        // Dates change from dash form to dot form, for example 2014-08-12 becomes 2014.08.12.
        String joinedDate = formatDate(userPlan.dateJoined);
        String expiredDate = formatDate(userPlan.dateExpired);
        statusTimeView.setText(String.format("%s - %s", joinedDate, expiredDate));
        actionButton.setBackgroundResource(R2.drawable.biz_bg_plan_notification_success);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
    }

    /**
     * 构造要分享的文字
     */
    private String getShareText() {
        // Built from the period and finished count saved in showSuccess.
        return PlanHelper.getShareText(this, planPeriod, numFinished);
    }

    /**
     * 格式化时间.由2014-08-12转化为2014.08.12
     */
    private String formatDate(String date) {
        StringBuilder builder = new StringBuilder();
        // split treats a run of dashes as one separator and returns null for null input. Exactly
        // three parts are joined with dots. Anything else, such as 2014-08, is returned trimmed,
        // and null becomes an empty string.
        String[] dates = StringUtils.split(date, "-");
        if (dates != null && dates.length == 3) {
            builder.append(StringUtils.join(dates, "."));
        } else {
            builder.append(StringUtils.trimToEmpty(date));
        }

        return builder.toString();
    }

    /**
     * 点击单个计划时的事件
     */
    @Override
    public void onPlanSelected(int period) {
        // When an in-process plan was seen during loading, the user gets a dialog instead of the
        // confirm page.
        if (!hasOngoingPlan) {
            for (PlanInfo info : planInfos) {
                // The first offer with the chosen period wins; if none matches, nothing happens.
                if (info.period == period) {
                    // Copies the offer's id, coins and price, along with the period, for the
                    // confirm page.
                    JoinPlanInfo joinPlanInfo = new JoinPlanInfo();
                    joinPlanInfo.id = info.id;
                    joinPlanInfo.period = period;
                    joinPlanInfo.coins = info.coins;
                    joinPlanInfo.price = info.price;
                    //直接去购买界面
                    startActivity(JoinPlanConfirmActivity.createIntent(this, joinPlanInfo));
                    break;
                }
            }
        } else {
            // The message says a plan is already in progress; the button has no listener, so it
            // only closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("有正在进行的计划")
                    .setPositiveButton("确认", null)
                    .show();
        }
    }
}
