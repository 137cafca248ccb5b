/*
 * Shows text messages whose body goes from markdown to HTML to styled text, with links turned into
 * in-app click spans. The adapter inflates the left layout for view type 17, and only those
 * holders get reply actions. The holder keeps the layout's original content background.
 * bindTextHolder removes it for items with a reply message and restores it on recycled holders for
 * items without one.
 */
package com.solvilix.biz.live.message.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.MarkdownRenderer;
import com.solvilix.biz.live.R;
import com.solvilix.biz.exam.training.common.cview.UrlClickSpan;
import com.solvilix.biz.live.messages.MessageAdapter;
import com.solvilix.biz.live.message.model.MessageItem;
import com.solvilix.biz.live.message.model.TextMessage;
import com.solvilix.biz.live.message.view.ReplyMessageViewHolder;

import org.apache.commons.lang.StringUtils;

public class TextMessageAdapter extends BaseMessageAdapter {

    @Override
    public void bindViewHolder(MessageAdapter.MessageViewHolder holder, MessageItem item, boolean showTime) {
        bindTextHolder((TextViewHolder) holder, item, showTime);
    }

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return createTextHolder(parent);
    }


    public TextViewHolder createTextHolder(@NonNull ViewGroup parent) {
        int layoutId = getViewType() == 17 ? R.layout.biz_live_item_text_messsage_left : R.layout.biz_live_item_text_message_right;
        View itemView = getInflater().inflate(layoutId, parent, false);
        return new TextViewHolder(itemView);
    }

    public void bindTextHolder(TextViewHolder holder, MessageItem item, boolean showTime) {
        holder.bindMessage((TextMessage) item.getMessage(), showTime);
        // A reply message removes the content background; other items get the layout's background
        // back, since the holder may be recycled.
        if (item.getReplyMessage() != null) {
            holder.contentView.setBackground(null);
        } else {
            holder.contentView.setBackground(holder.contentBackground);
        }
        if (holder.actionBinder != null) {
            holder.actionBinder.bind(item.getReplyMessage());
        }
    }

    class TextViewHolder extends MessageAdapter.MessageViewHolder<TextMessage> {

        private RequestManager glideManager;
        private TextView timeView;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView contentView;
        private Drawable contentBackground;
        private ReplyMessageViewHolder actionBinder;

        public TextViewHolder(View itemView) {
            super(itemView);
            glideManager = com.bumptech.glide.Glide.with(itemView);
            timeView = (TextView) itemView.findViewById(R.id.text_msg_time);
            avatarView = (ImageView) itemView.findViewById(R.id.text_msg_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.text_msg_nickname);
            contentView = (TextView) itemView.findViewById(R.id.text_msg_content);
            // Read before any bind can clear it, so this is the background from the inflated
            // layout.
            contentBackground = contentView.getBackground();
            // Right-layout holders keep actionBinder null, which bindTextHolder checks.
            if (getViewType() == 17) {
                actionBinder = new ReplyMessageViewHolder(itemView);
            }
        }

        protected void bindMessage(TextMessage textMessage, boolean showTime) {
            if (textMessage != null) {
                ImageLoader.from(glideManager).view(avatarView).url(textMessage.avatarUrl)
                        .circle().start();
                // Keep line breaks, render markdown and drop paragraph tags
                String transText = StringUtils.replace(textMessage.text, "\n", "<br>");
                String htmlText = MarkdownRenderer.toHtml(transText);
                // If the renderer wraps the text in paragraph tags, they are stripped here.
                // Otherwise Html.fromHtml would add extra line breaks around the message.
                htmlText = StringUtils.replace(htmlText, "<p>", "");
                htmlText = StringUtils.replace(htmlText, "</p>", "");
                contentView.setText(Html.fromHtml(htmlText));
                contentView.setFocusable(false);
                // LinkMovementMethod is needed for the click spans set below to receive taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // Replace the plain URL spans with in-app click spans
                CharSequence currentText = contentView.getText();
                // The instanceof check skips link replacement when the displayed text is not a
                // Spannable.
                if (currentText != null && currentText instanceof Spannable) {
                    int end = currentText.length();
                    Spannable spannableText = (Spannable) currentText;
                    URLSpan[] urlSpans = spannableText.getSpans(0, end, URLSpan.class);
                    if (urlSpans != null && urlSpans.length > 0) {
                        // Only the URL spans are removed from the copy, so the other styling spans
                        // stay. Positions are read from spannableText, which still holds the URL
                        // spans.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(currentText);
                        for (URLSpan urlSpan : urlSpans) {
                            // Each link's URL goes to a UrlClickSpan. The cast requires the view's
                            // context to be a BizActivity.
                            UrlClickSpan clickable = new UrlClickSpan((BizActivity) itemView.getContext(), urlSpan.getURL());
                            int start = spannableText.getSpanStart(urlSpan);
                            end = spannableText.getSpanEnd(urlSpan);
                            ssb.removeSpan(urlSpan);
                            // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the link's end extend
                            // the span, but not text inserted at its start.
                            ssb.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        // The copy replaces the displayed text only when at least one link was
                        // found.
                        contentView.setText(ssb);
                    }
                }
                // nicknameView is null when the inflated layout has no view with that id.
                if (nicknameView != null) {
                    nicknameView.setText(textMessage.nickname);
                }
                if (showTime) {
                    timeView.setText(textMessage.createdTime);
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
