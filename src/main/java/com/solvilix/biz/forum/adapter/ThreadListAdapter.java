/*
 * ListView adapter for a forum's threads. setThreads replaces the adapter's own copy of the list
 * and refreshes. getView inflates a row only when no recycled view is given, caches its child
 * views in a ThreadViewHolder tag, then binds title, elapsed time, reply count, four badges and an
 * optional image loaded through Glide.
 */
package com.solvilix.biz.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.R;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.group.sdk.forum.TopicThread;
import com.solvilix.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ThreadListAdapter extends BaseAdapter {

    /**
     * Static and shared by every instance; the pattern is date, literal T, time to seconds with no
     * zone, and Locale.US keeps parsing independent of the device language.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own list: setThreads copies into it, so later changes to the caller's list
     * don't show until set again.
     */
    private List<TopicThread> threads = new ArrayList<>();
    private RequestManager imageLoader;

    public ThreadListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = Glide.with(context);
    }

    /**
     * A null argument is ignored and leaves the current rows; an empty list clears them.
     */
    public void setThreads(List<TopicThread> threads) {
        if (threads != null) {
            this.threads.clear();
            this.threads.addAll(threads);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing.
        return position < threads.size() ? threads.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ThreadViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView replyNumView;
        public View topContainer;
        public View newTopicContainer;
        public ImageView starredIcon;
        public View activityContainer;
        public ImageView topicPostImage;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        if (contentView == null) {
            ThreadViewHolder holder = new ThreadViewHolder();
            // Passing no parent means the row root's layout params aren't resolved against the
            // ListView.
            contentView = inflater.inflate(R.layout.biz_group_item_sub_topic, null);
            holder.titleView = (TextView) contentView.findViewById(R.id.title);
            holder.dateView = (TextView) contentView.findViewById(R.id.date);
            holder.replyNumView = (TextView) contentView.findViewById(R.id.reply_num);
            holder.topContainer = contentView.findViewById(R.id.top_container);
            holder.newTopicContainer = contentView.findViewById(R.id.new_topic_container);
            holder.starredIcon = (ImageView) contentView.findViewById(R.id.starred_icon);
            holder.activityContainer = contentView.findViewById(R.id.activity_container);
            holder.topicPostImage = (ImageView) contentView.findViewById(R.id.topic_post_image);
            contentView.setTag(holder);
        }

        // Recycled rows already carry a holder from their first inflation, so no lookups repeat.
        ThreadViewHolder holder = (ThreadViewHolder) contentView.getTag();
        if (getItem(position) != null) {
            TopicThread thread = (TopicThread) getItem(position);
            holder.titleView.setText(thread.title);
            // The raw time string and the shared format go to DateUtils.formatElapsed, which
            // produces the text shown.
            String timeWording = DateUtils.formatElapsed(thread.latestPostTime, DATE_FORMAT);
            holder.dateView.setText(timeWording);
            holder.replyNumView.setText(String.valueOf(thread.posts));
            // Every badge is set both ways because recycled rows keep the previous thread's
            // visibility otherwise.
            if(thread.sticky){
                holder.topContainer.setVisibility(View.VISIBLE);
            }else{
                holder.topContainer.setVisibility(View.GONE);
            }
            if (thread.isNew) {
                holder.newTopicContainer.setVisibility(View.VISIBLE);
            } else {
                holder.newTopicContainer.setVisibility(View.GONE);
            }
            if (thread.activity) {
                holder.activityContainer.setVisibility(View.VISIBLE);
            } else {
                holder.activityContainer.setVisibility(View.GONE);
            }
            if (thread.starred) {
                holder.starredIcon.setVisibility(View.VISIBLE);
            } else {
                holder.starredIcon.setVisibility(View.GONE);
            }


            // A null or empty URL hides the image, so a recycled row doesn't show an earlier
            // thread's picture.
            if (thread.topicPostImage == null || thread.topicPostImage.isEmpty()) {
                holder.topicPostImage.setVisibility(View.GONE);
            } else {
                holder.topicPostImage.setVisibility(View.VISIBLE);
                ImageLoader.from(imageLoader).imageView(holder.topicPostImage)
                        .url(thread.topicPostImage).load();
            }
        }
        return contentView;
    }
}
