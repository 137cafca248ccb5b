package com.solvilix.biz.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.impl.InviteApi;
import com.solvilix.biz.common.model.InviteCode;
import com.solvilix.biz.sns.WechatSharer;
import com.solvilix.biz.sns.WeiboSharer;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView inviteLinkView;

    /**
     * Starts at 1 and is compared before its increment, so the long-press hint shows on at most
     * the first three taps of the link (values 1, 2, 3).
     */
    private int clickCount = 1;
    private String inviteUrl;
    /**
     * Set by the long-press handler so that the tap ending the same press does not also show the
     * hint; onClick clears it.
     */
    private boolean linkCopied = false;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteFriendActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_invite_friend);

        inviteLinkView = (TextView) findViewById(R2.id.textview_invite_link);
        TextView inviteTextView = (TextView) findViewById(R2.id.textview_invite);
        ImageView shareWechatImageView = (ImageView) findViewById(R2.id.image_share_wechat);
        ImageView shareSinaImageView = (ImageView) findViewById(R2.id.image_share_sina);
        LinearLayout imageShareWechatContainerView = (LinearLayout) findViewById(R2.id.image_share_wechat_container);

        shareWechatImageView.setOnClickListener(this);
        shareSinaImageView.setOnClickListener(this);
        inviteLinkView.setOnClickListener(this);
        inviteLinkView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String url = inviteLinkView.getText().toString();
                if (!StringUtils.isBlank(url)) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(url);
                    showToast("该链接已经复制到剪切板");
                    linkCopied = true;
                }
                // Returning false leaves the press unconsumed, so Android still delivers a click
                // on release; linkCopied is what keeps that click from showing the hint.
                return false;
            }
        });

        inviteTextView.setText(colorizeHighlights(inviteTextView.getText().toString()));

        // 微信不可用，隐藏微信分享
        if (!WechatSharer.isAvailable(this)) {
            imageShareWechatContainerView.setVisibility(View.GONE);
        }

        loadInviteCode();
    }

    private void loadInviteCode() {
        // Runs the fetch on the io scheduler, delivers results on the main thread, and
        // unsubscribes at DESTROY so callbacks never touch the views of a destroyed activity.
        InviteApi.getInstance(this).fetchInviteCode()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<InviteCode>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<InviteCode>() {
                    @Override
                    public void onSuccess(InviteCode inviteCode) {
                        inviteUrl = inviteCode.referralUrl;
                        String inviteLink = StringUtils.removeStart(inviteUrl, "http://");
                        inviteLinkView.setText(inviteLink);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The error's own message is toasted only when handleCommonException
                        // returns false.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Colors the first occurrence of "500" and of "200" in the same color, each span covering
     * three characters from its indexOf result; in "get 500 points", "500" is at index 4, so the
     * span runs from 4 to 7. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
     * uncolored.
     */
    private SpannableString colorizeHighlights(String text) {
        SpannableString highlightTexts = new SpannableString(text);

        int point500 = text.indexOf("500");
        int color = getResources().getColor(R2.color.color_298_green_186_green);
        highlightTexts.setSpan(new ForegroundColorSpan(color),
                point500, point500 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int point200 = text.indexOf("200");
        highlightTexts.setSpan(new ForegroundColorSpan(color),
                point200, point200 + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return highlightTexts;
    }

    @Override
    public void onClick(View v) {
        // Every click target, the link view included, goes through this check, so before the fetch
        // succeeds each tap only shows a toast.
        if (StringUtils.isBlank(inviteUrl)) {
            showToast("未加载到邀请链接！");
            return;
        }

        int viewId = v.getId();
        if (viewId == R2.id.image_share_wechat) {
            WechatSharer.getInstance().shareWebPage(InviteFriendActivity.this, "我真觉得用云帆的软件学英语很棒，听说读写都能帮到我，你也来试试～",
                    "我真觉得用云帆的软件学英语很棒，听说读写都能帮到我，你也来试试～", inviteUrl, false);
        } else if (viewId == R2.id.image_share_sina) {
            WeiboSharer.share(this, "我真觉得用云帆的软件学英语很棒，听说读写都能帮到我，你也来试试～", inviteUrl);
        } else if (viewId == R2.id.textview_invite_link) {
            // The post-increment runs even when linkCopied is true, so a tap that ends a long
            // press still counts toward the three.
            if (clickCount++ <= 3 && !linkCopied) {
                showToast("长按复制到剪切板");
            }
            // Cleared on every link tap so the next plain tap is judged on its own.
            linkCopied = false;
        }
    }
}
