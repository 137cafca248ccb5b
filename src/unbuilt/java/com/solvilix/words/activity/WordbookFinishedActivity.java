/*
 * Loads the user's wordbooks, sorts them by id from highest to lowest, and shows the first one's
 * cover, finish date, title and word count, with the title and the count styled by spans. Reset,
 * WeChat and Weibo sharing all read the wordbook field, so they do nothing until a load has
 * returned at least one book. A failed load shows the failure indicator, and tapping it calls
 * loadWordbook again. Reset opens the reset screen for a result, and an OK result closes this
 * screen.
 */
package com.solvilix.words.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.community.event.IgnoreNotifyEvent;
import com.solvilix.community.sns.WechatSharing;
import com.solvilix.community.sns.WeiboSharing;
import com.solvilix.community.util.EventBusUtils;
import com.solvilix.community.util.ImageLoader;
import com.solvilix.util.ResourceUtils;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.model.Wordbook;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shown when a wordbook is finished: cover, finish date and word count, with reset and sharing.
 */
public class WordbookFinishedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the reset screen. onActivityResult matches it so that only a result from
     * that screen can close this one.
     */
    private static int REQUEST_RESET = 1;
    private IndicatorWrapper indicatorWrapper;
    private ImageView coverView;
    private TextView descriptionView;
    private TextView wordsNumView;
    private TextView finishedDateView;

    /**
     * Set only by showWordbook from a non-empty response. While it is null, reset and sharing are
     * skipped.
     */
    private Wordbook wordbook;

    /**
     * hasNotify is stored as the has_notify extra, which onCreate reads to decide whether to post
     * the notify event.
     */
    public static Intent createIntent(Context context, boolean hasNotify) {
        Intent intent = new Intent(context, WordbookFinishedActivity.class);
        intent.putExtra("has_notify", hasNotify);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordbook_finished);

        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        // The failure indicator appears only after a load error, so this listener is the retry
        // path.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.OnHandleFailureListener() {
            @Override
            public void onHandle() {
                loadWordbook();
            }
        });

        coverView = (ImageView) findViewById(R.id.book_cover);
        descriptionView = (TextView) findViewById(R.id.book_description);
        wordsNumView = (TextView) findViewById(R.id.words_num);
        finishedDateView = (TextView) findViewById(R.id.finished_date);

        findViewById(R.id.reset_book).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_contract).setOnClickListener(this);

        // 隐藏不可以被分享的平台入口
        if (!WechatSharing.isAvailable(this)) {
            // Both entries go through shareWechat: share_wechat passes false and share_contract
            // passes true as isTimeline, so both are hidden when WeChat is unavailable.
            findViewById(R.id.share_wechat).setVisibility(View.GONE);
            findViewById(R.id.share_contract).setVisibility(View.GONE);
        }
        // The event is posted only when the caller set has_notify, which defaults to false.
        if(getIntent().getBooleanExtra("has_notify", false)) {
            EventBusUtils.post(new IgnoreNotifyEvent(23));
        }
        loadWordbook();
    }

    final void loadWordbook() {
        showProgress();
        ((WordbookApi) api).fetchMyWordbooks(this, new ModelResponseHandler(Wordbook.class) {
            @Override
            public void onSuccess(List<Object> data) {
                hideProgress();
                // The handler delivers List<Object>, and the raw cast passes it on as
                // List<Wordbook>. An element that is not a Wordbook would fail with
                // ClassCastException only when sortWordbooks reads it.
                showWordbook((List) data);
            }

            @Override
            public void onError(Exception exception) {
                // Shows the failure indicator instead of hiding progress, so the user can tap to
                // retry.
                showFailure();
                getErrorHandler(WordbookFinishedActivity.this).onError(exception);
            }
        });
    }

    private void showWordbook(List<Wordbook> data) {
        // With no books, the views stay empty and wordbook stays null, so reset and share do
        // nothing.
        if (data == null || data.isEmpty()) {
            return;
        }
        // 默认取第一本单词书
        sortWordbooks(data);
        Wordbook wordbook = data.get(0);
        this.wordbook = wordbook;
        ImageLoader.loadImage(this, coverView, wordbook.coverUrl);
        finishedDateView.setText(wordbook.lastUpdateDate);

        // description
        String descStr = "你完成 " + wordbook.title + " 啦~~";
        SpannableString descSpan = new SpannableString(descStr);
        int colorBlue = ResourceUtils.getColor(this, R.color.base_green);
        // The span covers exactly the title. It starts after the 4-character prefix "你完成 ", so a
        // 3-character title covers indices 4 to 7.
        descSpan.setSpan(new ForegroundColorSpan(colorBlue), "你完成 ".length(),
                "你完成 ".length() + wordbook.title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Enlarges the title to 1.3 times the surrounding text, over the same range as the color
        // span.
        descSpan.setSpan(new RelativeSizeSpan(1.3f), "你完成 ".length(),
                "你完成 ".length() + wordbook.title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        descriptionView.setText(descSpan);

        // count
        String wordsNum = String.valueOf(wordbook.count);
        int numColor = ResourceUtils.getColor(this, R.color.words_wordbook_finished_words_count);
        String fullString = wordsNum + " 单词";
        SpannableString wordsNumSpan = new SpannableString(fullString);
        // Both spans run from 0 to the digit count. For example, count 120 gives "120 单词", and the
        // spans cover indices 0 to 3, so only the number is colored and enlarged.
        wordsNumSpan.setSpan(new ForegroundColorSpan(numColor), 0, wordsNum.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        wordsNumSpan.setSpan(new RelativeSizeSpan(1.3f), 0, wordsNum.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        wordsNumView.setText(wordsNumSpan);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_book) {
            resetBook();
        } else if (v.getId() == R.id.share_wechat) {
            shareWechat(false);
        } else if (v.getId() == R.id.share_contract) {
            shareWechat(true);
        } else if (v.getId() == R.id.share_weibo) {
            shareWeibo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WordbookResetActivity sets RESULT_OK before it finishes once a reset completes, so this
        // screen closes only after an actual reset.
        if (requestCode == REQUEST_RESET && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void sortWordbooks(List<Wordbook> data) {
        // Orders books from highest id to lowest, so showWordbook takes the book with the largest
        // id.
        Collections.sort(data, new Comparator<Wordbook>() {
            @Override
            public int compare(Wordbook lhs, Wordbook rhs) {
                // Uses comparisons rather than subtraction because ids are long and compare must
                // return an int.
                return rhs.id > lhs.id ? 1 : (rhs.id < lhs.id ? -1 : 0);
            }
        });
    }

    private void shareWechat(boolean isTimeline) {
        // Sharing does nothing until a wordbook has loaded.
        if (wordbook != null) {
            String desc = "我在示例词典背完了" + wordbook.title + "，一共 " + wordbook.count + " 词";
            // The same text is passed twice, once as the share title and once as the description.
            // The link comes from the book's WeChat share URL.
            WechatSharing.getInstance().share(this, desc, desc, wordbook.shareUrls.wechat, isTimeline);
        }
    }

    private void shareWeibo() {
        if (wordbook != null) {
            String desc = "我在示例词典背完了" + wordbook.title + "，一共 " + wordbook.count + " 词";
            // Shares the same text as WeChat, with the book's Weibo share URL.
            WeiboSharing.share(this, desc, wordbook.shareUrls.weibo);
        }
    }

    private void showProgress() {
        // The null check lets these helpers run even if the indicator view is absent from the
        // layout.
        if (indicatorWrapper != null)
            indicatorWrapper.showIndicator();
    }

    final void hideProgress() {
        if (indicatorWrapper != null)
            indicatorWrapper.hideIndicator();
    }


    final void showFailure() {
        if (indicatorWrapper != null)
            indicatorWrapper.showFailureIndicator();
    }

    private void resetBook() {
        if (wordbook != null) {
            // ACTION_RESET makes the reset screen open the wordbook list afterwards.
            Intent intent = WordbookResetActivity.createIntent(this, wordbook.id, WordbookResetActivity.ACTION_RESET);
            startActivityForResult(intent, REQUEST_RESET);
        }
    }
}
