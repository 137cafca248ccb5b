/*
 * Shows today's question-and-answer entry. On create it fetches today's answer, then the short
 * share links for that answer's track object, and binds both into the title, body, comment and
 * vote views behind a loading indicator whose failure state retries the load. A separate request
 * fetches a user campaign; its images and link fill the soup view, and its views and clicks are
 * tracked. The vote view toggles the up-vote on the server and adjusts the count locally, while
 * event-bus events keep the comment and vote counts in step. The share menu opens a poster popup,
 * and the channel id it returns picks a short link and a share method.
 */
package com.solvilix.biz.askanswer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.biz.askanswer.NumberFormatter;
import com.solvilix.biz.askanswer.R;
import com.solvilix.biz.askanswer.http.AskAnswerRepository;
import com.solvilix.biz.askanswer.http.adventure.AdventureService;
import com.solvilix.biz.askanswer.http.adventure.AdventureTracker;
import com.solvilix.biz.askanswer.model.AnswerCommentEvent;
import com.solvilix.biz.askanswer.model.AnswerVoteEvent;
import com.solvilix.biz.askanswer.share.AnswerShareHelper;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.ShortUrlClient;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.model.ShareContent;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.dialog.PopupHost;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AskAnswerEntranceActivity extends BizActivity {

    private TextView questionTitle;
    private TextView questionAnswer;
    private TextView questionComment;
    private TextView questionVote;

    private IndicatorWrapper indicator;
    private AskAnswer askAnswer;
    /**
     * Both shareContent and shortUrls stay null until bindAskAnswer runs after the first
     * successful load, and shareTo refuses to share while either is null.
     */
    private ShareContent shareContent;
    private ShortUrls shortUrls;

    private AnswerShareHelper shareHelper;
    /**
     * The campaign fields stay null until loadCampaign succeeds, so both tracking methods do
     * nothing before then.
     */
    private String campaignUrl = null;
    private String campaignId = null;
    private String campaignTag = null;
    private ImageView soupView;
    private RequestManager requestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This Glide request manager is tied to the activity's lifecycle and is reused by the
        // image loader in loadCampaign.
        requestManager = Glide.with(this);

        setContentView(R.layout.biz_ask_answer_activity_ask_answer_entrace);

        questionTitle = (TextView) findViewById(R.id.question_title);
        questionAnswer = (TextView) findViewById(R.id.question_answer);
        questionComment = (TextView) findViewById(R.id.question_comment);
        questionVote = (TextView) findViewById(R.id.question_vote);
        questionVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckinSuccess();
            }
        });

        soupView = (ImageView) findViewById(R.id.soup);
        soupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCampaignClicked();
                // The tag holds the campaign URL that handleCampaign stores, so before the
                // campaign loads the router receives null.
                String url = (String) v.getTag();
                WebUrlRouter.handleUrl(AskAnswerEntranceActivity.this, url);
            }
        });

        findViewById(R.id.more_ask_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AskAnswerEntranceActivity.this, AskAnswerListActivity.class));
            }
        });

        indicator = (IndicatorWrapper) findViewById(R.id.indicator);
        // Tapping the failure indicator reruns the whole answer-plus-short-URL chain.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadAskAnswer();
            }
        });
        findViewById(R.id.ask_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AskAnswerDetailActivity.createIntent(AskAnswerEntranceActivity.this, askAnswer));
            }
        });

        this.shareHelper = new AnswerShareHelper(this);

        // The answer load and the campaign load are independent requests, and either can finish
        // first.
        loadAskAnswer();
        loadCampaign();

        // Registration makes the onEventMainThread handlers receive events until onDestroy
        // unregisters the activity.
        EventBusUtils.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This tracks a campaign view on every resume, but only once a campaign has loaded; the
        // first view is also tracked directly when the campaign arrives.
        trackCampaignShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share helper is released before unregistering from the event bus, and neither is
        // used after destroy.
        shareHelper.release();
        EventBusUtils.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_ask_answer_actionbar_entrance, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume;
        if (item.getItemId() == R.id.share) {
            consume = true;
            // The menu item's own view anchors the share popup.
            share(findViewById(R.id.share));
        } else {
            consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }

    private void share(View anchor) {
        // 31 enables every channel handled in shareTo (1 | 2 | 4 | 8 | 16)
        ServiceRegistry.getInstance().get(SharingService.class).createPosterController(this
                , 31, new PopupHost.Listener() {
                    @Override
                    public void onPositionSelected(int id) {
                        AskAnswerEntranceActivity.this.shareTo(id);
                    }
                }, shareHelper.isWeixinAvailable(), shareHelper.isWeiboAvailable(),
                shareHelper.isQzoneReady())
                .bindView(anchor);
    }

    private void shareTo(int i) {
        // Sharing needs both the short URLs and the share content from a completed load, so a tap
        // before loading finishes only shows a failure toast.
        if (shortUrls == null || shareContent == null) {
            showToast("分享失败");
            return;
        }
        // Local copies keep the rest of the switch working on the same pair even if a reload
        // replaces the fields.
        ShortUrls shortUrls = this.shortUrls;
        ShareContent shareContent = this.shareContent;
        // Each popup id picks its own short link: 4 is Weibo, 8 is Qzone, 1 and 2 are WeChat with
        // the wechat and wechatUser links and false or true as the last flag, and 16 copies the
        // generic link. Any other id does nothing.
        switch (i) {
            case 4:
                shareHelper.shareToWeibo(shareContent, shortUrls.weibo);
                break;
            case 8:
                shareHelper.shareToQzone(shareContent, shortUrls.qzone);
                break;
            case 1:
                shareHelper.shareToWechat(shareContent, shortUrls.wechat, false);
                break;
            case 2:
                shareHelper.shareToWechat(shareContent, shortUrls.wechatUser, true);
                break;
            case 16:
                // A blank link and a failed clipboard write both lead to the failure toast.
                if (!StringUtils.isBlank(shortUrls.solvilix) && shareHelper.copyToClipboard(shortUrls.solvilix)) {
                    showToast("已复制链接");
                } else {
                    showToast("复制链接失败");
                }
                break;
        }
    }


    /**
     * Toggles the up-vote on the loaded answer: it cancels the vote if the answer was voted,
     * otherwise votes, then updates the count and style on success.
     */
    private void onCheckinSuccess() {
        // The prior state is captured before the request, so the handler flips from that known
        // value rather than from whatever the model holds when the response arrives.
        final boolean wasVotedUp = this.askAnswer.isVotedUp();
        Observable<JsonElement> req;
        if (wasVotedUp) {
            req = AskAnswerRepository.getInstance(this).cancelAnswerVote(this.askAnswer.id);
        } else {
            req = AskAnswerRepository.getInstance(this).voteAnswer(this.askAnswer.id);
        }
        showLoading();
        // The request runs on the IO scheduler, delivers on the main thread and is dropped when
        // the activity is destroyed.
        req.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleVoteResult((JsonElement) o);
                    }

                    public void handleVoteResult(JsonElement r) {
                        // For example, if the answer had 12 votes and was not voted, success sets
                        // it voted, the count becomes 13 and the voted style is applied; a later
                        // cancel brings it back to 12.
                        askAnswer.setVotedUpStatus(!wasVotedUp);
                        if (askAnswer.isVotedUp()) {
                            askAnswer.numVoteUp += 1;
                            questionVote.setText(NumberFormatter.formatCount(askAnswer.numVoteUp));
                            updateVoteStyle(true);
                            showToast("点赞成功！");
                        } else {
                            askAnswer.numVoteUp -= 1;
                            questionVote.setText(NumberFormatter.formatCount(askAnswer.numVoteUp));
                            updateVoteStyle(false);
                            showToast("取消点赞！");
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Errors the base activity does not handle itself are shown as a toast
                        // with the exception message.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result and new-intent callbacks are forwarded so the share helper can complete
        // third-party share flows.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareHelper.handleIntent(intent);
    }

    /**
     * Shows the indicator, then chains today's answer into its short-URL request so that both
     * arrive together as one AskAnswerWithUrls. A failure of either request shows the failure
     * indicator.
     */
    private void loadAskAnswer() {
        showIndicator();
        AskAnswerRepository.getInstance(this).fetchTodayAnswer()
            .flatMap(new Func1<AskAnswer, Observable<AskAnswerWithUrls>>() {
                @Override
                public Observable<AskAnswerWithUrls> call(AskAnswer askAnswer) {
                    return fetchShortUrls(askAnswer);
                }

                public Observable<AskAnswerWithUrls> fetchShortUrls(final AskAnswer askAnswer) {
                    return ShortUrlClient.getInstance(AskAnswerEntranceActivity.this)
                            .getShortUrls(askAnswer.trackObject)
                            .map(new Func1<ShortUrls, AskAnswerWithUrls>() {
                                @Override
                                public AskAnswerWithUrls call(ShortUrls shortUrls) {
                                    return combine(shortUrls);
                                }

                                // The answer is captured from the enclosing call, so each
                                // short-URL result is paired with the answer it was requested for.
                                public AskAnswerWithUrls combine(ShortUrls shortUrls) {
                                    return new AskAnswerWithUrls(askAnswer, shortUrls);
                                }
                            });
                }
            }).compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        bindResult((AskAnswerWithUrls) o);
                    }

                    public void bindResult(AskAnswerWithUrls result) {
                        // The answer is stored before binding because the vote handler, the detail
                        // click and the event handlers all read this field.
                        askAnswer = result.askAnswer;
                        bindAskAnswer(result.askAnswer, result.shortUrls);
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showError();
                    }
                });
    }

    private void loadCampaign() {
        // Requests the campaign for the ask placement using the app code derived from the package
        // name.
        AdventureService.getInstance(this).
                getUserCampaign("ask", getAppCode(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Object>(){
                    @Override
                    public void onSuccess(Object o) {
                        handleCampaign((UserCampaign) o);
                    }

                    public void handleCampaign(UserCampaign userCampaign) {

                        List<String> imageUrls = userCampaign.imageUrls;
                        AskAnswerEntranceActivity.this.campaignId = userCampaign.id;
                        AskAnswerEntranceActivity.this.campaignUrl = userCampaign.url;
                        // The tag is always "new" and is sent only with view tracking.
                        AskAnswerEntranceActivity.this.campaignTag = "new";

                        // A view is tracked here as well because onResume may already have run
                        // before these fields were set.
                        trackCampaignShown();

                        // The URL is stored on the view for the click listener to read back, even
                        // when there are no images to show.
                        soupView.setTag(AskAnswerEntranceActivity.this.campaignUrl);
                        // Images load only for a non-empty list, with corners rounded to 8 and the
                        // source data cached on disk.
                        if (imageUrls != null && !imageUrls.isEmpty()) {
                            ImageLoader.from(requestManager).view(soupView)
                                    .urls(imageUrls)
                                    .radius(8.0F)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                    .start();
                        }
                    }
                });
    }

    private void trackCampaignShown() {
        if (campaignId != null && campaignUrl != null) {
            AdventureTracker.traceViewSoup(this, "ask", campaignUrl, campaignId, campaignTag);
        }
    }

    private void trackCampaignClicked() {
        if (campaignId != null && campaignUrl != null) {
            AdventureTracker.traceClickSoup(this, "ask", campaignUrl, campaignId);
        }
    }

    /**
     * The share content and short URLs are kept for shareTo, and the views are filled from the
     * answer, with counts passed through NumberFormatter.
     */
    private void bindAskAnswer(AskAnswer askAnswer, ShortUrls shortUrls) {
        this.shareContent = askAnswer.shareContent;
        this.shortUrls = shortUrls;
        questionTitle.setText(askAnswer.question);
        questionAnswer.setText(askAnswer.body);
        questionComment.setText(NumberFormatter.formatCount(askAnswer.numComment));
        questionVote.setText(NumberFormatter.formatCount(askAnswer.numVoteUp));
        updateVoteStyle(askAnswer.isVotedUp());
    }

    private void updateVoteStyle(boolean isVoted) {
        if (isVoted) {
            questionVote.setTextColor(getResources().getColor(R.color.biz_ask_answer_color_2c9_cyan));
            Drawable drawable = getResources().getDrawable(R.drawable.biz_ask_answer_icon_vote);
            // Bounds must be set because setCompoundDrawables draws with the drawable's current
            // bounds, and without them the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            questionVote.setCompoundDrawables(drawable, null, null, null);
        } else {
            questionVote.setTextColor(getResources().getColor(R.color.biz_ask_answer_color_aaa_gray));
            Drawable drawable = getResources().getDrawable(R.drawable.biz_ask_answer_icon_unvote);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            questionVote.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void showIndicator() {
        if (indicator != null) {
            indicator.showIndicator();
        }
    }

    private void showContent() {
        if (indicator != null) {
            indicator.hideIndicator();
        }
    }

    private void showError() {
        if (indicator != null) {
            indicator.showFailureIndicator();
        }
    }

    /**
     * Updates the comment count when an event names the answer shown on this screen; events for
     * other answers are ignored.
     */
    public void onEventMainThread(AnswerCommentEvent event) {
        if (event.getAnswerId().equals(askAnswer.id)) {
            questionComment.setText(NumberFormatter.formatCount(event.getCommentCount()));
        }
    }

    public void onEventMainThread(AnswerVoteEvent event) {
        if (event.getAnswerId().equals(askAnswer.id)) {
            askAnswer.setVotedUpStatus(event.isVotedUp());
            // The count is taken from the event as given rather than adjusted by one, so the
            // screen matches the sender's value.
            askAnswer.numVoteUp = event.getVoteCount();
            questionVote.setText(NumberFormatter.formatCount(event.getVoteCount()));
            updateVoteStyle(askAnswer.isVotedUp());
        }
    }

    /**
     * Pairs the answer with its short URLs so that both pass through the Rx chain as a single
     * value.
     */
    private class AskAnswerWithUrls {
        AskAnswer askAnswer;
        ShortUrls shortUrls;
        AskAnswerWithUrls(AskAnswer askAnswer, ShortUrls shortUrls) {
            this.askAnswer = askAnswer;
            this.shortUrls = shortUrls;
        }
    }

    /**
     * Maps the package name to the app code sent with campaign requests; for example
     * "com.solvilix.news" gives "NEWS".
     */
    public static final String getAppCode(Context context) {
        String appCode;
        if (TextUtils.equals(context.getPackageName(), "com.solvilix.words")) {
            appCode = "WORDS";
        } else if (TextUtils.equals(context.getPackageName(), "com.solvilix.news")) {
            appCode = "NEWS";
        } else if (TextUtils.equals(context.getPackageName(), "com.solvilix.listen")) {
            appCode = "LISTEN";
        } else if (TextUtils.equals(context.getPackageName(), "com.solvilix.speak")) {
            appCode = "SPEAK";
        } else if (TextUtils.equals(context.getPackageName(), "com.solvilix.sentence")) {
            appCode = "SENTENCE";
        } else {
            // Unrecognised package names fall back to "WORDS", the same code as the words package.
            appCode = "WORDS";
        }
        return appCode;
    }
}
