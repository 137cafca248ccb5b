/*
 * Runs a vocabulary test. It fetches test items from the server and turns each into a question
 * with definition choices plus one extra fixed choice, then hands the questions to the presenter
 * one at a time. The presenter drives the flow by calling nextQuestion and answerQuestion.
 * Per-item records keep each item's rank and whether it was answered, and a ReviewCounter holds
 * counts the presenter can read through getStats. When no questions remain, the ranks are
 * submitted and the returned result is shown, the share menu item becomes visible, and the share
 * actions use that result's points and per-service URLs.
 */
package com.solvilix.words.learning.vocabularytest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.misc.share.ShareHelper;
import com.solvilix.biz.sns.QzoneShare;
import com.solvilix.biz.sns.WechatSharer;
import com.solvilix.biz.sns.WeiboSharer;
import com.solvilix.words.R;
import com.solvilix.words.common.BaseActivity;
import com.solvilix.words.common.api.service.BdcVocabularyApiService;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.VocabularyTest;
import com.solvilix.words.common.model.VocabularyTestResult;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class VocabularyTestActivity extends BaseActivity {

    /**
     * Each share method replaces the {points} placeholder with the result's points.
     */
    private final String shareTemplate = "我的英语单词量竟然是{points}，你也来测一测吧";
    /**
     * Holds the questions not yet shown. nextQuestion removes from the front, so an empty list
     * means the test is over.
     */
    private List<VocabularyTestData> dataList = new ArrayList<>();
    /**
     * One record per fetched item, kept for the whole test. answerQuestion updates it and
     * submitResults reads all of it.
     */
    private List<TestRecord> recordList = new ArrayList<>();
    /**
     * Replaced in setupTests once the items arrive, so callers of getStats should not keep an old
     * reference.
     */
    private ReviewCounter stats = new ReviewCounter();
    private VocabularyTestPresenter presenter;
    /**
     * Stays null until submission succeeds. Each share method does nothing while it is null.
     */
    private VocabularyTestResult testResult;
    /**
     * Assigned only when the options menu is created, so it can still be null when showResult
     * runs.
     */
    private MenuItem shareMenuItem;
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary_test);
        presenter = new VocabularyTestPresenter(this);
        // The fetch starts before shareHelper is assigned. Its callbacks arrive later on the main
        // thread, after onCreate has finished.
        loadTests();
        // Routes each share-panel button to the matching share method. The "more" button is left
        // without an action.
        shareHelper = new ShareHelper(this, false) {
            @Override
            public void onWeiboClick() {
                shareToWeibo();
            }

            @Override
            public void onWechatClick() {
                shareToWechat(false);
            }

            @Override
            public void onWechatMomentsClick() {
                shareToWechat(true);
            }

            @Override
            public void onQzoneClick() {
                shareToQzone();
            }

            @Override
            public void onMoreClick() {
            }
        };
    }

    private class TestRecord {
        public long testId;
        public long rank;
        public boolean answered = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_vocabulary_test, menu);
        shareMenuItem = menu.findItem(R.id.share);
        // Hidden until a result arrives. showResult makes it visible.
        shareMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            showSharePanel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSharePanel() {
        if (shareHelper != null) {
            // The panel is anchored to the view that has the share menu item's id.
            shareHelper.show(findViewById(R.id.share));
        }
    }

    private void loadTests() {
        showProgressDialog();
        // Runs the request on the io scheduler and delivers it on the main thread. The
        // subscription is dropped when the activity is destroyed.
        BdcVocabularyApiService.getInstance(this)
                .fetchVocabularyTests()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<VocabularyTest>>() {
                    @Override
                    public void onSuccess(List<VocabularyTest> data) {
                        VocabularyTestActivity.this.dismissProgressDialog();
                        setupTests(data);
                        // The test starts only after dataList and recordList are filled. The
                        // presenter is then expected to pull questions through nextQuestion.
                        startTest();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!VocabularyTestActivity.this.handleCommonException(e)) {
                            VocabularyTestActivity.this.showToast(e.getMessage());
                        }
                    }
                });
    }

    private void setupTests(List<VocabularyTest> data) {
        // The new counter's maximum is the number of items, and each item adds one to slot 0. With
        // 20 items, for example, slot 0 ends at 20 with maximum 20.
        stats = new ReviewCounter();
        stats.setMaxCount(data.size());
        dataList.clear();
        for (VocabularyTest test : data) {
            VocabularyTestData testData = new VocabularyTestData().fromTest(test);
            dataList.add(testData);
            TestRecord record = new TestRecord();
            // testId is what answerQuestion matches on, and rank is what submitResults sends.
            record.testId = test.pk;
            record.rank = test.rank;
            record.answered = false;
            recordList.add(record);
            stats.incrementCount(0);
        }
    }

    private void startTest() {
        presenter.start();
    }

    public ReviewCounter getStats() {
        return stats;
    }

    public class VocabularyTestData {
        public long testId;
        public String content;
        public List<Meta> choices = new ArrayList<>();

        /**
         * Builds and returns a new instance rather than filling this one, so only the return value
         * carries the data.
         */
        public VocabularyTestData fromTest(VocabularyTest test) {
            VocabularyTestData data = new VocabularyTestData();
            data.testId = test.pk;
            data.content = test.content;
            for (VocabularyTest.Meta meta : test.definitionChoices) {
                Meta d = data.new Meta();
                d.definition = meta.definition;
                // A choice is the target when its pk equals the test's pk. For test pk 42 with
                // choices 17, 42 and 55, only the second is marked.
                d.isTarget = data.testId == meta.pk;
                data.choices.add(d);
            }
            // Appended last and never the target, so choices always has one more entry than
            // definitionChoices.
            Meta unknown = data.new Meta();
            unknown.definition = "不认识";
            unknown.isTarget = false;
            data.choices.add(unknown);
            return data;
        }

        public class Meta extends Model {
            public String definition;
            public boolean isTarget = false;
        }
    }

    public void nextQuestion() {
        // Called once more after the last question. That call finishes the test and submits the
        // results.
        if (dataList.isEmpty()) {
            presenter.finishTest();
            submitResults();
        } else {
            VocabularyTestData data = dataList.remove(0);
            presenter.showQuestion(data);
        }
    }

    public void answerQuestion(long testId, boolean answered) {
        // Moves one count out of slot 0: into slot 1 when answered, otherwise into slot 3. For 20
        // items with 3 answered and 2 not, the slots read 15, 3 and 2.
        stats.decrementCount(0);
        if (answered) {
            stats.incrementCount(1);
            // Every record whose testId matches is marked, not just the first one.
            for (TestRecord record : recordList) {
                if (record.testId == testId) {
                    record.answered = true;
                }
            }
        } else {
            stats.incrementCount(3);
        }
    }

    private void showResult(VocabularyTestResult result) {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(true);
        }
        presenter.showResult(result);
    }

    private void submitResults() {
        // testRanks gets every rank in record order, and answeredRanks only the answered ones. For
        // ranks 100, 200 and 300 with the second answered, the lists are [100, 200, 300] and
        // [200].
        List<Long> testRanks = new ArrayList<>();
        List<Long> answeredRanks = new ArrayList<>();
        for (TestRecord record : recordList) {
            testRanks.add(record.rank);
            if (record.answered) {
                answeredRanks.add(record.rank);
            }
        }
        showLoadingMessage("正在计算单词量，请稍后...");
        BdcVocabularyApiService.getInstance(this)
                .submitVocabularyTest(answeredRanks, testRanks)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<VocabularyTestResult>() {
                    @Override
                    public void onSuccess(VocabularyTestResult data) {
                        VocabularyTestActivity.this.dismissProgressDialog();
                        // Stored before showResult, so the share buttons have data as soon as the
                        // menu item appears.
                        VocabularyTestActivity.this.testResult = data;
                        showResult(data);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!VocabularyTestActivity.this.handleCommonException(e)) {
                            VocabularyTestActivity.this.showToast(e.getMessage());
                        } else {
                            // The retry dialog is shown only when the common handler accepted the
                            // error. Otherwise the message is shown as a toast.
                            showRetryDialog();
                        }
                    }
                });
    }

    private void showRetryDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("\n\n 网络不太好，重新提交学习结果? \n\n")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retrying resubmits the same records, since recordList is unchanged.
                        VocabularyTestActivity.this.submitResults();
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        VocabularyTestActivity.this.finish();
                    }
                })
                .create();
        // The dialog is skipped while the activity is finishing, because its window may already be
        // gone.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    // 微信分享
    private void shareToWechat(boolean toTimeline) {
        if (testResult != null) {
            // For points 5000, the text carries 5000 in place of the placeholder. The same text is
            // passed as both title and description.
            String text = this.shareTemplate.replace("{points}", "" + testResult.points);
            WechatSharer.getInstance().shareWebPage(this,
                    text,
                    text,
                    testResult.shareUrls.wechat,
                    toTimeline);
        }
    }

    // 微博分享
    private void shareToWeibo() {
        if (testResult != null) {
            String text = this.shareTemplate.replace("{points}", "" + testResult.points);
            WeiboSharer.share(this,
                    text,
                    testResult.shareUrls.weibo);
        }
    }

    // QZone分享
    private void shareToQzone() {
        if (testResult != null) {
            String text = this.shareTemplate.replace("{points}", "" + testResult.points);
            QzoneShare.getInstance().share(this,
                    text,
                    text,
                    testResult.shareUrls.qzone);
        }
    }
}
