/*
 * Binds the replies of one short-message thread into a chat-style list and lays out each row by
 * whether its author's username equals the current user's. A reply body is rendered from Markdown
 * to HTML and then to Spanned text, and every URL span is swapped for a ReplyLinkSpan. A click on
 * that span does one of three things: it opens the profile settings page, reports a tracking URL
 * through TrackService and routes the URL that comes back, or hands the URL to WebUrlRouter. Time
 * labels appear on the first reply and after any gap of an hour or more. The adapter requires a
 * ShortMessageReplyActivity, whose lifecycle ends the tracking calls.
 */
package com.solvilix.biz.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.api.track.TrackService;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.MarkdownRenderer;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.message.sdk.MessageAuthor;
import com.solvilix.biz.message.sdk.ShortMessageReply;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class MessageReplyAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Parses createAt strings such as 2020-01-31T09:05:00; displayDateFormat renders the same
     * instant as 2020-01-31 09:05:00.
     */
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private ShortMessageReplyActivity activity;
    private List<ShortMessageReply> replies = new ArrayList<>();
    private RequestManager imageLoader;
    private String currentUsername;

    /**
     * These are matched with find, so a URL that contains any of the three patterns anywhere goes
     * through reportTrack rather than straight to WebUrlRouter.
     */
    private final Pattern trackUrlPattern = Pattern.compile("(http|https)://www.wordapp.example/track/");
    private final Pattern shortTrackUrlPattern = Pattern.compile("(http|https)://h10.wordapp.example/s/track");
    private final Pattern shortUrlPattern = Pattern.compile("(http|https)://s.wordapp.example");

    @Override
    public Object getItem(int i) {
        return getReply(i);
    }

    /**
     * The cast means the activity must be a ShortMessageReplyActivity, or a ClassCastException is
     * thrown here. currentUsername must not be null, because getItemViewType calls equals on it.
     */
    public MessageReplyAdapter(Activity activity, String currentUsername) {
        this.currentUsername = currentUsername;
        this.activity = (ShortMessageReplyActivity) activity;
        imageLoader = Glide.with(activity);
    }

    /**
     * A null or empty list is ignored and the current replies stay on screen; a non-empty list
     * replaces them all.
     */
    public void setReplies(List<ShortMessageReply> replies) {
        if (replies != null && !replies.isEmpty()) {
            this.replies.clear();
            this.replies.addAll(replies);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    /**
     * Two types, so a recycled row is reused only for replies of the same type, because the
     * holder's views are fixed when the row is inflated.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns type 0 when the reply's author username equals currentUsername and 1 otherwise,
     * which includes positions without a reply.
     */
    @Override
    public int getItemViewType(int position) {
        ShortMessageReply reply = getReply(position);
        if (reply != null && currentUsername.equals(reply.user.username)) {
            return 0;
        } else {
            return 1;
        }
    }

    public ShortMessageReply getReply(int position) {
        if (position >= 0 && position < replies.size()) {
            return replies.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortMessageReply item = getReply(position);
        int viewType = getItemViewType(position);

        // Both containers sit in one layout. The view type decides at inflation which container is
        // visible and which avatar, content and time views the holder points at.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.biz_message_item_short_message_reply, parent, false);
            ReplyViewHolder holder = new ReplyViewHolder();
            holder.othersContainer = (LinearLayout) convertView.findViewById(R.id.container_others);
            holder.meContainer = (LinearLayout) convertView.findViewById(R.id.container_me);

            switch (viewType) {
                case 0:
                    holder.othersContainer.setVisibility(View.VISIBLE);
                    holder.meContainer.setVisibility(View.GONE);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_others);
                    holder.content = (TextView) convertView.findViewById(R.id.content_others);
                    holder.replyTime = (TextView) convertView.findViewById(R.id.reply_time_others);
                    break;
                case 1:
                    holder.meContainer.setVisibility(View.VISIBLE);
                    holder.othersContainer.setVisibility(View.GONE);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_me);
                    holder.content = (TextView) convertView.findViewById(R.id.content_me);
                    holder.replyTime = (TextView) convertView.findViewById(R.id.reply_time_me);
                    break;
                default:
                    break;
            }

            convertView.setTag(holder);
        }

        ReplyViewHolder holder = (ReplyViewHolder) convertView.getTag();
        if (item != null) {
            // avatar
            ImageLoader.from(imageLoader).into(holder.avatar).load(item.user.avatar).asAvatar().start();
            // The position is stored on the avatar so the shared onClick knows whose profile to
            // open.
            holder.avatar.setTag(position);
            holder.avatar.setOnClickListener(this);
            // content
            String content = StringUtils.replace(item.body, "\n", "<br>");
            String html = MarkdownRenderer.toHtml(content);
            html = StringUtils.replace(html, "<p>", "");
            html = StringUtils.replace(html, "</p>", "");
            Spanned sText = Html.fromHtml(html);
            holder.content.setText(sText);
            // LinkMovementMethod lets the TextView dispatch clicks to its clickable spans.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.content.setFocusable(false);
            holder.content.setLinkTextColor(activity.getResources().getColor(R.color.biz_message_color_298_green_186_green));

            // time
            Date date = parseDate(item.createAt);
            // Hidden first because a recycled row may still show the label of an earlier reply.
            holder.replyTime.setVisibility(View.GONE);
            if (position == 0) {
                holder.replyTime.setText(formatDate(date, item.createAt));
                holder.replyTime.setVisibility(View.VISIBLE);
            } else {
                Date prevDate = parseDate(replies.get(position - 1).createAt);
                // A label shows when this reply is at least 3600000 ms, one hour, after the
                // previous one. With the previous reply at 10:00:00, a reply at 10:59:59 shows no
                // label and one at 11:00:00 does. parseDate falls back to the current time, so
                // unparsable dates compare against now.
                if (date.getTime() - prevDate.getTime() >= 3600000L) {
                    holder.replyTime.setText(formatDate(date, item.createAt));
                    holder.replyTime.setVisibility(View.VISIBLE);
                }
            }

            // link
            CharSequence text = holder.content.getText();
            if (text != null && text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) text;
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                if (urls != null && urls.length > 0) {
                    // The copy is stripped of all spans, and a ReplyLinkSpan is set over each
                    // original URL's range, so links follow this adapter's click routing and
                    // colouring. Its isMe flag is true for view type 1.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    ssb.clearSpans();
                    for (URLSpan span : urls) {
                        ssb.setSpan(new ReplyLinkSpan(span.getURL(), viewType == 1),
                                sp.getSpanStart(span),
                                sp.getSpanEnd(span),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.content.setText(ssb);
                }
            }

        }

        return convertView;
    }

    /**
     * Returns the current time when the string cannot be parsed, for example null or a different
     * pattern, so callers always get a Date.
     */
    private Date parseDate(String date) {
        Date parsed = new Date();
        try {
            parsed = isoDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Falls back to the raw createAt string if formatting throws.
     */
    private String formatDate(Date date, String defValue) {
        String input = defValue;
        try {
            input = displayDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    @Override
    public void onClick(View view) {
        // Reads the position stored in getView; the range check guards against replies having
        // changed since the row was bound.
        int position = (int) view.getTag();
        if (replies != null && position >= 0 && position < replies.size()) {
            MessageAuthor author = replies.get(position).user;
            Intent intent = ServiceRegistry.getInstance()
                    .get(AccountSdk.class)
                    .getUserProfileIntent(activity, String.valueOf(author.id));
            activity.startActivity(intent);
        }
    }

    /**
     * Asks TrackService about the URL on the IO scheduler and routes the URL it returns on the
     * main thread. The subscription ends when the activity is destroyed.
     */
    private void reportTrack(String originUrl) {
        TrackService.getInstance(activity)
                .trackUrl(originUrl)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<String>() {

                    @Override
                    public void onSuccess(String url) {
                        handleTrackResult(url);
                    }

                    public void handleTrackResult(String url) {
                        WebUrlRouter.handleUrl(activity, url);
                    }

                });
    }

    /**
     * Opens the profile settings web page with DefaultWebViewListener as its handler.
     */
    private void openProfileSettings() {
        Intent intent = new WebPageIntentBuilder(activity)
                .setUrl("https://www.wordapp.example/web/mobile/account/settings/profiles")
                .setHandler(DefaultWebViewListener.class)
                .build();
        activity.startActivity(intent);
    }

    private class ReplyViewHolder {
        TextView replyTime;
        ImageView avatar;
        TextView content;
        LinearLayout meContainer;
        LinearLayout othersContainer;
    }

    private class ReplyLinkSpan extends ClickableSpan {

        private String url;
        /**
         * URLs that start with this prefix are checked against the stored user's changeNeeded flag
         * instead of being opened directly.
         */
        private String prefix = "http://www.wordapp.example/social/change/";
        private boolean isMe;

        public ReplyLinkSpan(String url, boolean isMe) {
            super();
            this.url = url;
            this.isMe = isMe;
        }

        /**
         * Links are always underlined. When isMe is true (view type 1) they are drawn white;
         * otherwise they use the paint's link colour, which getView sets on the TextView.
         */
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(true);
            if (!isMe) {
                tp.setColor(tp.linkColor);
            } else {
                tp.setColor(Color.WHITE);
            }
        }

        @Override
        public void onClick(View view) {
            // The checks run in order: the settings prefix first, then the three tracking
            // patterns, and only a URL that matches none goes straight to WebUrlRouter. When a
            // change is needed the settings page opens and this activity finishes; otherwise a
            // toast says the account is already complete.
            if (StringUtils.startsWith(url, prefix)) {
                if (UserStore.getUser(activity).changeNeeded) {
                    openProfileSettings();
                    activity.finish();
                } else {
                    activity.showToast("你已完善过账号");
                }
            } else if (trackUrlPattern.matcher(url).find()) {
                reportTrack(url);
            } else if (shortTrackUrlPattern.matcher(url).find()) {
                reportTrack(url);
            } else if (shortUrlPattern.matcher(url).find()) {
                reportTrack(url);
            } else {
                WebUrlRouter.handleUrl(activity, url);
            }
        }
    }

}
