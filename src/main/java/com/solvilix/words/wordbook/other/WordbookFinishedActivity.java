/*
 * Shows the wordbook the user has just finished and lets them reset it or share the result.
 * onCreate binds the views and builds the sharing controller, giving each platform a listener that
 * turns its outcome into a toast. It also builds the share menu, posts a "wordbook.finished" text
 * message and starts loadWordbook. loadWordbook fetches user wordbooks off the main thread, sorts
 * them by lastUpdateDate and keeps the first in userWordbook, which showBookInfo, resetWordbook
 * and the three share methods all read. Until it is set, reset and the share items do nothing. The
 * controller also needs onActivityResult, onNewIntent and onDestroy forwarded to it.
 */
package com.solvilix.words.wordbook.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.biz.misc.worddetail.share.ShareDialog;
import com.solvilix.biz.misc.worddetail.share.ShareOptions;
import com.solvilix.biz.misc.message.TextMessage;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.biz.sns.AppIdResolver;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.util.DateUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.UserWordbookPage;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;

/**
 * Handles its own clicks: onClick tells the reset text and the share button apart by identity.
 */
public class WordbookFinishedActivity extends WordsActivity implements View.OnClickListener {


    /**
     * Glide manager bound to this activity, handed to ImageLoader so the cover request follows the
     * activity's lifecycle.
     */
    private RequestManager requestManager;

    /**
     * Null until loadWordbook succeeds with a non-null first entry; every reader except
     * showBookInfo checks it first, and showBookInfo is only called once it is set.
     */
    private UserWordbook userWordbook;

    /**
     * Switches between loading, failure and content states; its retry callback reruns
     * loadWordbook.
     */
    private IndicatorWrapper indicatorWrapper;

    private TextView resetView;
    private TextView dateView;
    private TextView bookNameView;
    private TextView wordCountView;
    private ImageView coverImage;
    private Button shareButton;
    /**
     * Created in onCreate and released in onDestroy; also used by the ShareOptions callbacks to
     * decide which menu items appear.
     */
    private ShareHelper2 shareManager;
    private ShareDialog shareMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_book_finished);

        requestManager = Glide.with(this);
        indicatorWrapper = (IndicatorWrapper) this.findViewById(R.id.word_book_finished_indicator_wrapper);
        // Retrying from the failure state calls loadWordbook again, which shows the loading
        // indicator and issues a fresh request.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadWordbook();
            }
        });

        this.wordCountView = (TextView) this.findViewById(R.id.word_book_finished_words_cnt);
        this.dateView = (TextView) this.findViewById(R.id.word_book_finished_date);
        this.bookNameView = (TextView) this.findViewById(R.id.word_book_finished_book_name);
        this.resetView = (TextView) this.findViewById(R.id.word_book_finished_reset);
        this.coverImage = (ImageView) this.findViewById(R.id.word_book_finished_book_img);
        this.shareButton = (Button)this.findViewById(R.id.word_book_finished_share_btn);

        this.resetView.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);

        // Each platform gets its own listener. Success and cancel show fixed toasts, and the error
        // callbacks append their code and message strings, e.g. code 3 and "x" give "分享失败 3/x".
        this.shareManager = ServiceRegistry.getInstance().get(SharingService.class).createController(this,
                new ShareHelper2.ShareParamsBuilder()
                .setWeixinData(
                        AppIdResolver.getAppId(this),
                        "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write",
                        new ShareSession.Listener() {
                            @Override
                            public void onSuccess() {
                                showToast("分享完成");
                            }

                            // Shows nothing; only success, cancel and failure produce a toast for
                            // this listener.
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onCancel() {
                                showToast("取消分享");
                            }

                            @Override
                            public void onFailure() {
                                showToast("分享失败");
                            }
                        }
                ).setWeiboData(WxAppIdProvider.getAppId(this), new ShareTarget.Listener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        showToast("分享完成");
                    }

                    @Override
                    public void onCancel() {
                        showToast("取消分享");
                    }

                    @Override
                    public void onError(int i, String s) {
                        showToast("分享失败 " + i + "/" + s);
                    }
                }).setQqData(AppConfigUtils.getAppIdForPackage(this), new QZoneShareSession.Listener() {
                    @Override
                    public void onSuccess() {
                        showToast("分享完成");
                    }

                    @Override
                    public void onComplete() {
                        showToast("取消分享");
                    }

                    @Override
                    public void onError(int i, String s, String s2) {
                        showToast("分享失败 " + i + "/" + s + "/" + s2);
                    }
                }).build()
        );

        // Visibility is asked per item. Copy is always hidden, both wechat items follow
        // getWeiboPlatform().isAvailable() and qzone follows getQqPlatform().isInstalled().
        this.shareMenu = new ShareDialog(this, new ShareOptions() {
            @Override
            public boolean shouldHideWechatTimeline() {
                return !shareManager.getWeiboPlatform().isAvailable();
            }
            @Override
            public boolean shouldHideWechatSession() {
                return !shareManager.getWeiboPlatform().isAvailable();
            }
            @Override
            public boolean shouldHideQzone() {
                return !shareManager.getQqPlatform().isInstalled();
            }
            @Override
            public boolean shouldHideCopy() {
                return true;
            }

            @Override
            public void onItemClick(int position) {
                // 0: wechat timeline, 1: qzone, 2: weibo, 3: wechat session
                switch (position) {
                    case 0:
                        shareToWechat(true);
                        break;
                    case 1:
                        shareToQZone();
                        break;
                    case 2:
                        shareToWeibo();
                        break;
                    case 3:
                        shareToWechat(false);
                        break;
                    // Any other position is ignored.
                    default:
                        break;
                }
            }
        });

        // Posted before the load starts, so subscribers receive it even if the request later
        // fails.
        EventBusUtils.post(new TextMessage("wordbook.finished"));
        this.loadWordbook();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sharing controller once the activity is gone; no share calls may follow.
        shareManager.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started by a sharing SDK reach the controller only through this
        // forwarding, so their listeners fire.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Callbacks that come back as a new intent to this activity are passed to the controller
        // the same way.
        this.shareManager.handleIntent(intent);
    }



    /**
     * Fetches the user's wordbooks and fills the screen from the first one in the sorted order. On
     * failure it shows the retryable failure state.
     */
    private void loadWordbook() {
        showLoadingIndicator();
        // The request is made with Integer.MAX_VALUE and 1. It runs on the io scheduler and
        // delivers on the main thread. bindUntilEvent(DESTROY) drops the result after destroy, so
        // views are never touched on a dead activity.
        WordbookService.getInstance(this).fetchUserWordbooksKindThree(Integer.MAX_VALUE, 1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<UserWordbookPage>() {
                    @Override
                    public void onSuccess(UserWordbookPage data) {
                        showPage(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showFailure();
                        // Errors not handled by handleCommonException fall back to a toast of the
                        // exception message.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void showPage(UserWordbookPage page) {
                        // Order the wordbooks by their last update date
                        Collections.sort(page.objects, new Comparator<UserWordbook>() {
                            @Override
                            public int compare(UserWordbook lhs, UserWordbook rhs) {
                                try {
                                    // A pair whose date does not parse as yyyy-MM-dd is traced and
                                    // compared as equal. Collections.sort is stable, so that pair
                                    // keeps its relative order.
                                    return DateUtils.compareDates(lhs.lastUpdateDate, "yyyy-MM-dd", rhs.lastUpdateDate, "yyyy-MM-dd");
                                } catch (ParseException e) {
                                    TraceHelper.traceEvent("WordbookFinishedActivity", "date format miss match, wanted yyyy-MM-dd : " + e.getMessage());
                                    return 0;
                                }
                            }
                        });
                        // A null first entry only hides the indicator, leaving the book views
                        // unfilled and reset and share inactive.
                        userWordbook = page.objects.get(0);
                        if (userWordbook == null) {
                            hideLoading();
                        } else {
                            showBookInfo();
                            hideLoading();
                        }
                    }
                });
    }

    /**
     * Fills the views from userWordbook, e.g. a book with count 3000 shows "3000 / 单词". The date
     * text is "恭喜你在 " + lastUpdateDate + " 背完", with setColor applied right after the date is
     * appended.
     */
    private void showBookInfo() {
        SpanTextBuilder dateBuilder = new SpanTextBuilder("恭喜你在 ").append(userWordbook.lastUpdateDate)
                .setColor(this.getResources().getColor(R.color.color_base_text1)).append(" 背完");
        this.dateView.setText(dateBuilder.build());
        this.bookNameView.setText(userWordbook.book.title);
        this.wordCountView.setText(userWordbook.book.count + " / 单词");
        ImageLoader.from(this.requestManager).into(this.coverImage).url(userWordbook.book.largeCoverUrl).load();
    }

    @Override
    public void onClick(View v) {
        // Two independent checks rather than else-if; a view can match at most one of them.
        if(v == this.resetView) {
            this.resetWordbook();
        }
        if (v == this.shareButton) {
            if (this.shareMenu != null) {
                this.shareMenu.show();
            }
        }
    }

    /**
     * Two async steps: load the app logo as a bitmap, turn it into bytes, then share content built
     * from those bytes. A failure at either step ends with a "分享失败:" toast carrying the
     * throwable's message.
     */
    private void shareToWechat(final boolean timeline) {
        if (this.userWordbook != null) {
            // Title "A" and count 500 give "我在海星背完了A，一共 500 词"; the same template is used by all
            // three share methods.
            final String text = String.format("我在海星背完了%1$s，一共 %2$s 词",
                    this.userWordbook.book.title, this.userWordbook.book.count);
            this.shareManager.getListener().loadBitmapAsync(
                    AppConfigUtils.getAppLogoUrl(this),
                    new com.solvilix.biz.sharing.sdk.core.ImageLoader.LoadListener() {
                        @Override
                        public void onLoaded(Bitmap bmp) {
                            shareManager.getListener().saveBitmap(bmp, 32768,
                                    new com.solvilix.biz.sharing.sdk.core.ImageLoader.SaveListener() {
                                        @Override
                                        public void onSaved(byte[] data) {
                                            // The text serves as both of the first two arguments,
                                            // with the wechat share URL. The timeline flag comes
                                            // from the menu: true for position 0, false for
                                            // position 3. The content is sent through
                                            // getWeiboPlatform().
                                            ShareContent2 content = ShareContent2.createWithBytes(text, text, userWordbook.shareUrls.wechat, data, timeline);
                                            shareManager.getWeiboPlatform().shareContent(content);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            showToast("分享失败:" + throwable.getMessage());
                                        }
                                    });
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            showToast("分享失败:" + throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Synchronous: builds ShareParams with an empty first argument, the text and the weibo share
     * URL, and sends them through getWeixinPlatform().
     */
    private void shareToWeibo() {
        if (this.userWordbook != null) {
            String text = String.format("我在海星背完了%1$s，一共 %2$s 词",
                    userWordbook.book.title, userWordbook.book.count);
            ShareParams params = ShareParams.create("", text, userWordbook.shareUrls.weibo);
            this.shareManager.getWeixinPlatform().share(params);
        }
    }

    private void shareToQZone() {
        if (this.userWordbook != null) {
            final String text = String.format("我在海星背完了%1$s，一共 %2$s 词",
                    this.userWordbook.book.title, this.userWordbook.book.count);
            // Passes the logo URL as a string instead of downloading it first, so unlike
            // shareToWechat there is no async image step.
            QZoneShareData data = QZoneShareData.create(text, text, this.userWordbook.shareUrls.qzone,
                    AppConfigUtils.getAppLogoUrl(this));
            this.shareManager.getQqPlatform().share(data);
        }
    }

    private void resetWordbook() {
        if (this.userWordbook != null) {
            // Opens the reset screen for the current book's id; before the load completes the
            // click is ignored.
            this.startActivity(WordbookResetActivity.createIntent(this, this.userWordbook.book.id));
        }
    }

    /**
     * These three helpers only touch indicatorWrapper when it is non-null, since it is looked up
     * in onCreate.
     */
    private void showLoadingIndicator() {
        if (this.indicatorWrapper != null) {
            this.indicatorWrapper.showIndicator();
        }
    }

    private void hideLoading() {
        if (this.indicatorWrapper != null) {
            this.indicatorWrapper.hideIndicator();
        }
    }

    private void showFailure() {
        if (this.indicatorWrapper != null) {
            this.indicatorWrapper.showFailureIndicator();
        }
    }

    /**
     * Needs no extras: the screen finds its wordbook by loading it from the service.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WordbookFinishedActivity.class);
    }
}
