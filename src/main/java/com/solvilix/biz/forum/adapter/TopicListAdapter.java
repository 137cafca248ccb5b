/*
 * ListView adapter for topic posts, drawn with the reply-me row layout. Each row shows elapsed
 * time, author nickname, thread title and the post body turned from Markdown into HTML and then
 * into plain text. The adapter is itself the click listener: getView tags the author, title and
 * content views with the row position, and onClick reads it back to find the topic and forward to
 * TopicActionListener.
 */
package com.solvilix.biz.forum.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.biz.R;
import com.solvilix.biz.common.utils.MarkdownRenderer;
import com.solvilix.biz.forum.channel.ChannelNames;
import com.solvilix.biz.group.sdk.forum.ForumAuthor;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.solvilix.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class TopicListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Same zone-less, US-locale timestamp pattern as ThreadListAdapter, shared by all instances.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private Context context;
    private LayoutInflater inflater;
    /**
     * Own copy, filled by setTopics; a null argument leaves it unchanged and an empty list clears
     * it.
     */
    private List<TopicDetail> topics = new ArrayList<>();
    private TopicActionListener listener;

    /**
     * Author clicks deliver the ForumAuthor; title or content clicks deliver the thread id plus a
     * channel name.
     */
    public interface TopicActionListener {

        void onAuthorClick(ForumAuthor author);

        void onThreadClick(long threadId, String threadTitle);

    }

    public TopicListAdapter(Context context, TopicActionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setTopics(List<TopicDetail> topics) {
        if (topics != null) {
            this.topics.clear();
            this.topics.addAll(topics);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    /**
     * Checks both bounds and returns null outside them; getItem, getView and onClick all go
     * through it.
     */
    public TopicDetail getTopic(int position) {
        if (position >= 0 && position < topics.size()) {
            return topics.get(position);
        } else {
            return null;
        }
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            TopicViewHolder holder = new TopicViewHolder();
            contentView = inflater.inflate(R.layout.biz_group_item_reply_me, null);
            holder.dateView = (TextView) contentView.findViewById(R.id.date);
            holder.authorView = (TextView) contentView.findViewById(R.id.author);
            holder.titleView = (TextView) contentView.findViewById(R.id.title);
            holder.contentView = (TextView) contentView.findViewById(R.id.content);
            contentView.setTag(holder);
        }
        TopicViewHolder holder = (TopicViewHolder) contentView.getTag();
        TopicDetail topic = getTopic(position);
        if (topic != null) {
            String timeWording = DateUtils.formatElapsed(topic.time, DATE_FORMAT);
            holder.dateView.setText(timeWording);
            holder.authorView.setText(topic.author.nickname);
            // Positions are re-tagged on every bind because rows are recycled, so a click always
            // maps to the row's current topic.
            holder.authorView.setTag(Integer.valueOf(position));
            holder.authorView.setOnClickListener(this);

            holder.titleView.setText(topic.thread.title);
            holder.titleView.setTag(Integer.valueOf(position));
            holder.titleView.setOnClickListener(this);

            // Link color is read from resources on each bind, before the text is set.
            holder.contentView.setLinkTextColor(context.getResources().getColor(R.color.biz_group_color_298_green_186_green));
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // Markdown becomes HTML, then a Spanned, then plain text via toString, which keeps
            // only the characters.
            String htmlContent = MarkdownRenderer.toHtml(topic.body);
            Spanned source = Html.fromHtml(htmlContent);

            String body = source.toString();
            // chomp drops one trailing line break and trimToEmpty strips the rest, e.g. "hi\n\n"
            // becomes "hi\n" then "hi".
            body = StringUtils.chomp(body);
            body = StringUtils.trimToEmpty(body);

            holder.contentView.setText(body);
            holder.contentView.setTag(Integer.valueOf(position));
            // Content taps open the thread, just like title taps.
            holder.contentView.setOnClickListener(this);
        }

        return contentView;
    }

    private class TopicViewHolder {

        public TextView dateView;

        public TextView authorView;

        public TextView titleView;

        public TextView contentView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Every clickable view was tagged with an Integer position in getView, so the cast holds.
        int position = ((Integer) view.getTag()).intValue();
        TopicDetail topic = getTopic(position);
        // A stale position, after the list shrinks, or a missing listener makes the click a no-op.
        if (topic == null || listener == null) return;

        if (viewId == R.id.author) {
            listener.onAuthorClick(topic.author);
        } else if (viewId == R.id.content || viewId == R.id.title) {
            // The title handed on comes from the forum's slug and title, not the thread title.
            String threadTitle = ChannelNames.getChannelName(topic.thread.forum.slug, topic.thread.forum.title);
            listener.onThreadClick(topic.thread.id, threadTitle);
        }
    }
}
