/*
 * Shows the purchase flow for an exam insurance policy as two in-screen pages, an info page and an
 * agreement page, switched by toggling two containers inside one scroll view. onCreate reads the
 * exam id, binds the views and starts loadExam; on success it stores the exam and calls
 * bindExamInfo, which fills and shows the info page. The info button builds the six-row agreement
 * list on first use. The check button requires every box to be ticked before it opens a
 * PaymentDialog that requests an order through InsuranceApi.purchase. Back moves from the
 * agreement page to the info page, and a PaymentEvent from the event bus opens
 * InsuranceListActivity.
 */
package com.solvilix.biz.insurance.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.impl.InsuranceApi;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.util.DateUtils;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.model.InsuranceExam;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.biz.payment.PaymentDialog;
import com.solvilix.biz.payment.PaymentEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

public class InsurancePurchaseDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from the "exam_id" extra, the same key createIntent writes; retries and the purchase
     * request reuse it.
     */
    private String examId;

    /**
     * Null until loadExam succeeds; bindExamInfo, showAgreement and the purchase click all read
     * it.
     */
    private InsuranceExam exam;
    /**
     * Page identifiers passed to showPage and compared in onBackPressed; they only need to differ
     * from each other and from the initial zero of currentPage.
     */
    private static final int PAGE_INSURANCE_INFO = 33;
    private static final int PAGE_INSURANCE_AGREEMENT = 34;

    /**
     * Set only by showPage. It starts at zero, which matches neither page, so pressing back before
     * the exam loads finishes the activity.
     */
    private int currentPage;

    /**
     * Switches between the loading, content and failure states; its failure listener retries the
     * load.
     */
    private IndicatorWrapper indicator;

    private ScrollView scrollView;
    private LinearLayout infoContainer;
    private LinearLayout checkContainer;
    private LinearLayout checkItemsContainer;

    private TextView infoName;
    private TextView infoTime;
    private TextView checkinDays;
    private TextView dailyTaskWord;
    private TextView dailyTaskReading;
    private TextView dailyTaskSentence;
    private TextView dailyTaskListening;
    private TextView dailyTaskWordText;
    private TextView dailyTaskReadingText;
    private TextView dailyTaskSentenceText;
    private TextView dailyTaskListeningText;
    private TextView infoText;
    private TextView infoHint;
    private TextView checkConclusion;

    private Button infoButton;
    private Button checkButton;

    /**
     * Filled by showAgreement with one box per agreement row, in row order; it stays null until
     * the agreement page is first built.
     */
    private CheckBox[] checkBoxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.biz_activity_insurance_purchase_detail);

        examId = getIntent().getStringExtra("exam_id");

        // A blank or missing id asks the activity to finish, since there is nothing to load.
        if (StringUtils.isBlank(examId)) {
            finish();
        }

        indicator = (IndicatorWrapper) findViewById(R.id.insurance_purchase_detail_indicator);
        scrollView = (ScrollView) findViewById(R.id.insurance_purchase_detail_scroll);

        infoContainer = (LinearLayout) findViewById(R.id.insurance_purchase_detail_info_container);
        checkContainer =
                (LinearLayout) findViewById(R.id.insurance_purchase_detail_check_container);
        checkItemsContainer =
                (LinearLayout) findViewById(R.id.insurance_purchase_detail_check_items_container);

        infoName = (TextView) findViewById(R.id.insurance_purchase_detail_info_name);
        infoTime = (TextView) findViewById(R.id.insurance_purchase_detail_info_time);
        checkinDays = (TextView) findViewById(R.id.insurance_purchase_detail_checkin_days);
        dailyTaskWord = (TextView) findViewById(R.id.insurance_purchase_detail_daily_task_word);
        dailyTaskReading = (TextView) findViewById(R.id.insurance_purchase_detail_daily_task_reading);
        dailyTaskSentence =
                (TextView) findViewById(R.id.insurance_purchase_detail_daily_task_sentence);
        dailyTaskListening =
                (TextView) findViewById(R.id.insurance_purchase_detail_daily_task_listening);

        dailyTaskWordText =
                (TextView) findViewById(R.id.insurance_purchase_detail_daily_task_word_text);
        dailyTaskReadingText =
                (TextView) findViewById(R.id.insurance_purchase_detail_daily_task_reading_text);
        dailyTaskSentenceText =
                (TextView) findViewById(R.id.insurance_purchase_detail_daily_task_sentence_text);
        dailyTaskListeningText =
                (TextView) findViewById(R.id.insurance_purchase_detail_daily_task_listening_text);

        infoText = (TextView) findViewById(R.id.insurance_purchase_detail_info);
        infoHint = (TextView) findViewById(R.id.insurance_purchase_detail_info_hint);
        checkConclusion = (TextView) findViewById(R.id.insurance_purchase_detail_check_conclusion);

        infoButton = (Button) findViewById(R.id.insurance_purchase_detail_info_btn);
        checkButton = (Button) findViewById(R.id.insurance_purchase_detail_check_btn);

        infoButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);

        // A retry after a failure reloads with the same id and goes through the loading state
        // again.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadExam(examId);
            }
        });

        // The fixed background drawable is loaded through Glide with animation turned off.
        ImageView ivBg = (ImageView) findViewById(R.id.insurance_purchase_detail_info_bg);
        Glide.with(this)
             .load(R.drawable.biz_bg_insurance_purchase_detail)
             .apply(RequestOptions.noAnimation())
             .into(ivBg);

        loadExam(examId);

        // Pairs with the unregister in onDestroy, so a PaymentEvent reaches onEventMainThread only
        // while the activity is alive.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Shows the loading state before the request. Success hands the response to handleExam;
     * failure switches the indicator to its failure state, from which the user can retry.
     */
    private void loadExam(String examId) {
        showIndicatorLoading();

        // load on a background scheduler, deliver on the main thread, stop on destroy
        InsuranceApi.getInstance(this)
                .getExam(examId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        // The handler delivers an untyped payload, which is cast here to
                        // InsuranceExam.
                        handleExam(
                                (InsuranceExam) data);
                    }

                    public void handleExam(InsuranceExam data) {
                        showContent();
                        // The exam is stored before bindExamInfo runs because that method reads
                        // the field rather than taking a parameter.
                        exam = data;
                        bindExamInfo();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showError();
                        // Errors the base activity handles in its shared way are left to it; any
                        // other error shows its message as a toast.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * These three helpers check that the indicator view exists before changing its state.
     */
    private void showIndicatorLoading() {
        if (indicator != null) {
            indicator.showLoading();
        }
    }

    private void showContent() {
        if (indicator != null) {
            indicator.showContent();
        }
    }

    private void showError() {
        if (indicator != null) {
            indicator.showFailure();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // On the agreement page, back returns to the info page instead of leaving; with any other
        // value of currentPage the activity finishes.
        if (currentPage == PAGE_INSURANCE_AGREEMENT) {
            showPage(PAGE_INSURANCE_INFO);
        } else {
            finish();
        }
    }

    /**
     * Fills the info page from the exam and its policy, so both must be non-null, and ends by
     * showing the info page.
     */
    private void bindExamInfo() {
        String info = getResources().getString(R.string.biz_text_insurance_purchase_detail_info);
        infoName.setText(exam.name + "考试保险");

        Calendar start = Calendar.getInstance();
        // The coverage range starts 24 hours from now, formatted with dots. The end is the exam
        // date with every hyphen turned into a dot, so both ends read in the same dotted style.
        start.setTimeInMillis(start.getTimeInMillis() + 24 * 3600 * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String getStart = format.format(start.getTime());

        infoTime.setText("(" + getStart + "-" + exam.date.replaceAll("-", ".") + ")");
        // The info string resource takes two format arguments: the passing score, and the price
        // multiplied by the odds. For example, a price of 10 and odds of 5 give 50 as the second
        // argument.
        infoText.setText(Html.fromHtml(String.format(info, exam.passingScore,
                exam.policy.price * exam.policy.odds)));

        checkinDays.setText("≧" + exam.policy.leastCheckinDays);
        // Each daily task count is shown with its label only when it is positive. A zero or
        // negative count hides both views, so the page lists only the tasks the policy requires.
        if (exam.policy.word > 0) {
            dailyTaskWord.setText(exam.policy.word + "");
            dailyTaskWord.setVisibility(View.VISIBLE);
            dailyTaskWordText.setVisibility(View.VISIBLE);
        } else {
            dailyTaskWord.setVisibility(View.GONE);
            dailyTaskWordText.setVisibility(View.GONE);
        }
        if (exam.policy.read > 0) {
            dailyTaskReading.setText(exam.policy.read + "");
            dailyTaskReading.setVisibility(View.VISIBLE);
            dailyTaskReadingText.setVisibility(View.VISIBLE);
        } else {
            dailyTaskReading.setVisibility(View.GONE);
            dailyTaskReadingText.setVisibility(View.GONE);
        }
        if (exam.policy.listen > 0) {
            dailyTaskListening.setText(exam.policy.listen + "");
            dailyTaskListening.setVisibility(View.VISIBLE);
            dailyTaskListeningText.setVisibility(View.VISIBLE);
        } else {
            dailyTaskListening.setVisibility(View.GONE);
            dailyTaskListeningText.setVisibility(View.GONE);
        }
        if (exam.policy.sentence > 0) {
            dailyTaskSentence.setText(exam.policy.sentence + "");
            dailyTaskSentence.setVisibility(View.VISIBLE);
            dailyTaskSentenceText.setVisibility(View.VISIBLE);
        } else {
            dailyTaskSentence.setVisibility(View.GONE);
            dailyTaskSentenceText.setVisibility(View.GONE);
        }

        infoButton.setText(exam.policy.price + "元报名");

        // A due date 1 to 9 days away shows a countdown in the highlight color; for example, 3
        // days left gives a countdown of 3. Zero, negative, or 10 and more days shows the dotted
        // due date in the normal text color.
        int daysLeft = DateUtils.daysUntil(exam.registrationDueDate);
        if (daysLeft > 0 && daysLeft < 10) {
            infoHint.setText(daysLeft + "天后停止报名");
            infoHint.setTextColor(getResources().getColor(R.color.color_e55_red_te55_red));
        } else {
            infoHint.setText("截止时间：" + exam.registrationDueDate.replaceAll("-", "."));
            infoHint.setTextColor(getResources().getColor(R.color.color_base_text3));
        }

        showPage(PAGE_INSURANCE_INFO);
    }

    /**
     * The rows are built only once. A non-empty container means they already exist, so later calls
     * just switch page and keep the boxes as the user left them.
     */
    private void showAgreement() {
        if (checkItemsContainer.getChildCount() > 0) {
            showPage(PAGE_INSURANCE_AGREEMENT);
        } else {
            String summary =
                    getResources().getString(R.string.biz_text_insurance_agreement_summary);
            checkConclusion.setText(Html.fromHtml(String.format(summary, exam.passingScore,
                    exam.policy.price * exam.policy.odds)));
            // Six rows, matching switch cases 0 through 5 and the size of checkBoxes.
            int length = 6;
            checkBoxes = new CheckBox[length];
            for (int i = 0; i < length; i++) {
                // Inflated with the container as parent for layout params but not attached;
                // addView attaches it once the row is filled.
                View itemView =
                        LayoutInflater.from(this).inflate(R.layout.biz_layout_insurance_purchase_detail_check_item,
                                checkItemsContainer, false);
                TextView tvCheckNumber =
                        (TextView) itemView.findViewById(R.id.insurance_purchase_detail_check_number);
                TextView tvCheckContent =
                        (TextView) itemView.findViewById(R.id.insurance_purchase_detail_check_content);
                AppCompatCheckBox tvCheckBox =
                        (AppCompatCheckBox) itemView.findViewById(R.id.insurance_purchase_detail_check_box);
                tvCheckNumber.setText((i + 1) + ".");
                switch (i) {
                    case 0:
                        String agreement1 =
                                getResources().getString(R.string.biz_text_insurance_agreement1);

                        String tWord = "";
                        String tArticle = "";
                        String tSentence = "";
                        String tListen = "";

                        // Each included task becomes a highlighted count plus its unit and a
                        // one-character separator; a zero count adds nothing.
                        if (exam.policy.word > 0) {
                            tWord = "<font color=\"#209e85\">" + exam.policy.word + "</font>个单词、";
                        }
                        if (exam.policy.read > 0) {
                            tArticle = "<font color=\"#209e85\">" + exam.policy.read + "</font>篇阅读、";
                        }
                        if (exam.policy.sentence > 0) {
                            tSentence = "<font color=\"#209e85\">" + exam.policy.sentence + "</font>句炼句、";
                        }
                        if (exam.policy.listen > 0) {
                            tListen = "<font color=\"#209e85\">" + exam.policy.listen + "</font>句听力、";
                        }

                        // For example, word 20 and read 3 with the other counts zero yields two
                        // fragments, and only the separator after the reading fragment is removed.
                        // When every count is zero the builder stays empty and nothing is deleted.
                        StringBuilder task = new StringBuilder();
                        task.append(tWord).append(tArticle).append(tSentence).append(tListen);
                        // drop the trailing separator
                        if (task.length() > 0) {
                            task.deleteCharAt(task.length() - 1);
                        }
                        // The built task text replaces the {text} placeholder in the first
                        // agreement before the HTML is parsed.
                        tvCheckContent.setText(Html.fromHtml(agreement1.replace("{text}",
                                task)));
                        break;
                    case 1:
                        String agreement2 =
                                getResources().getString(R.string.biz_text_insurance_agreement2);
                        // The second agreement takes the minimum check-in days as its only format
                        // argument.
                        agreement2 = String.format(agreement2,
                                String.valueOf(exam.policy.leastCheckinDays));
                        tvCheckContent.setText(Html.fromHtml(agreement2));
                        break;
                    case 2:
                        String agreement3 =
                                getResources().getString(R.string.biz_text_insurance_agreement3);
                        tvCheckContent.setText(Html.fromHtml(agreement3));
                        break;
                    case 3:
                        String agreement4 =
                                getResources().getString(R.string.biz_text_insurance_agreement4);
                        tvCheckContent.setText(Html.fromHtml(agreement4));
                        break;
                    case 4:
                        String agreement5 =
                                getResources().getString(R.string.biz_text_insurance_agreement5);
                        tvCheckContent.setText(Html.fromHtml(agreement5));
                        break;
                    case 5:
                        String agreement6 =
                                getResources().getString(R.string.biz_text_insurance_agreement6);
                        tvCheckContent.setText(Html.fromHtml(agreement6));
                        // Only the last row's text is clickable; it opens the policy page in the
                        // in-app web view with the default handler.
                        tvCheckContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new WebPageIntentBuilder(InsurancePurchaseDetailActivity.this)
                                        .setUrl("http://www.learning-app.example/insurance/policy/")
                                        .setHandler(DefaultWebViewListener.class).build();
                                startActivity(intent);
                            }
                        });
                        break;
                }
                // Boxes are stored by row index so the purchase check can walk all of them.
                checkBoxes[i] = tvCheckBox;
                checkItemsContainer.addView(itemView);
            }

            showPage(PAGE_INSURANCE_AGREEMENT);
        }
    }

    /**
     * Scrolls back to the top, records the page for onBackPressed, and shows one container while
     * hiding the other. Any other value only resets the scroll and updates currentPage.
     */
    private void showPage(int page) {
        scrollView.setScrollY(0);
        currentPage = page;
        switch (page) {
            case PAGE_INSURANCE_INFO:
                setTitle("保险介绍");
                checkContainer.setVisibility(View.GONE);
                infoContainer.setVisibility(View.VISIBLE);
                break;
            case PAGE_INSURANCE_AGREEMENT:
                setTitle("保险协议");
                infoContainer.setVisibility(View.GONE);
                checkContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == infoButton) {
            showAgreement();
        } else if (v == checkButton) {
            // The purchase goes ahead only when every agreement box is ticked; the first unticked
            // box stops the scan and a toast is shown.
            boolean allChecked = true;
            for (CheckBox checkBox : checkBoxes) {
                if (!checkBox.isChecked()) {
                    allChecked = false;
                    break;
                }
            }

            if (!allChecked) {
                showToast("请同意所有条件并勾选，才可以购买保险。");

                return;
            }

            // No payment dialog opens without a loaded exam and policy.
            if (exam == null || exam.policy == null) {
                return;
            }

            // The dialog gets the price as a string and the exam name; its order request calls
            // purchase with this activity's exam id.
            new PaymentDialog(this, String.valueOf(exam.policy.price), exam.name) {
                @Override
                protected rx.Observable<JsonObject> requestPaymentOrder() {
                    return InsuranceApi.getInstance(InsurancePurchaseDetailActivity.this)
                            .purchase(examId);
                }
            }.show();
        }
    }

    /**
     * Called through the event bus on the main thread for each PaymentEvent while registered; it
     * opens the insurance list and leaves this activity open underneath.
     */
    public void onEventMainThread(PaymentEvent event) {
        Intent intent = new Intent(this, InsuranceListActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the launch intent with the exam id under the key onCreate reads.
     */
    public static Intent createIntent(Context context, String exam_id) {
        Intent intent = new Intent(context, InsurancePurchaseDetailActivity.class);
        intent.putExtra("exam_id", exam_id);

        return intent;
    }
}
