/*
 * Lists UserBook entries in a ListView with a cover, title, coloured status label, finished/total
 * article count with a circular progress bar, and a comment button for finished books not yet
 * commented. The context must implement OnCommentClickListener, which receives the row position
 * when that button is tapped. setUserBooks copies a non-null list into the adapter's own list, and
 * getStatusText maps each book's flags and status code to the label shown.
 */
package com.solvilix.sentence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.cview.CircleProgressBar;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.sentence.R;
import com.solvilix.sentence.model.UserBook;

import java.util.ArrayList;
import java.util.List;

public class UserBookAdapter extends BaseAdapter {

    public interface OnCommentClickListener{

        public void onCommentClick(int position);

    }

    private Context context;
    private List<UserBook> userBooks = new ArrayList<UserBook>();
    private OnCommentClickListener listener;
    private RequestManager imageLoader;

    public UserBookAdapter(Context context) {
        this.context = context;
        // A context without OnCommentClickListener makes this cast throw ClassCastException.
        this.listener = (OnCommentClickListener) context;
        imageLoader = com.bumptech.glide.Glide.with(context);
    }

    public void setUserBooks(List<UserBook> userBooks) {
        // A null argument is ignored, leaving the current rows unchanged.
        if (userBooks != null) {
            this.userBooks.clear();
            this.userBooks.addAll(userBooks);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return userBooks.size();
    }

    public UserBook getUserBook(int position) {
        // Out-of-range positions give null instead of throwing.
        return (position >= 0 && position < userBooks.size()) ? userBooks.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getUserBook(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.biz_sentence_item_userbook,
                                                               null);
            UserBookViewHolder holder = new UserBookViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
            holder.progressView = (CircleProgressBar) convertView.findViewById(R.id.progress);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.commentStatsButton = (Button) convertView.findViewById(R.id.comment_stats);
            holder.articleIndicatorView = (TextView) convertView.findViewById(
                    R.id.article_indicator);
            convertView.setTag(holder);
        }

        UserBookViewHolder holder = (UserBookViewHolder) convertView.getTag();
        UserBook userBook = getUserBook(position);
        ImageLoader
                .from(imageLoader)
                .imageView(holder.coverView)
                .url(userBook.bookInfo.bigCoverUrl)
                .start();
        holder.titleView.setText(userBook.bookInfo.title);

        int statusText = getStatusText(userBook);
        // Only the active status is shown in green; every other status uses gray.
        if (statusText == R.string.text_book_status_active) {
            int textColor = context.getResources().getColor(R.color.color_298_green);
            holder.statusView.setTextColor(textColor);
        } else {
            int textColor = context.getResources().getColor(R.color.color_666_gray);
            holder.statusView.setTextColor(textColor);
        }

        // Uses the isFinished field, while getStatusText calls isFinished(). The button shows only
        // for finished, uncommented books, and GONE otherwise removes it from the layout. The
        // click listener is set again on each bind, so a recycled row reports its current
        // position.
        if (userBook.isFinished && !userBook.commented){
            holder.commentStatsButton.setVisibility(View.VISIBLE);
            holder.commentStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick(position);
                    }
                }
            });
        }
        else{
            holder.commentStatsButton.setVisibility(View.GONE);
        }

        // statusText is a string resource id, so setText resolves it to the label.
        holder.statusView.setText(statusText);

        // For example, 3 finished of 10 articles shows "3/10" and sets the bar to max 10, progress
        // 3.
        int progress = userBook.numFinishedArticles;
        holder.articleIndicatorView.setText(progress + "/" + userBook.bookInfo.numArticles);
        holder.progressView.setMax(userBook.bookInfo.numArticles);
        holder.progressView.setProgress(progress);
        return convertView;
    }


    /**
     * isActive takes precedence over the status code. Codes map as 1 to trying, 2 to finished or
     * purchased depending on isFinished(), 3 to trial end and anything else to unknown. For
     * example, status 2 with isFinished() false returns the purchased string.
     */
    private int getStatusText(UserBook userBook) {
        int id;
        if (userBook.isActive){
            id = R.string.text_book_status_active;
            return id;
        }
        switch (userBook.status) {
            case 1:
                id = R.string.text_book_status_trying;
                break;
            case 2: {
                if (userBook.isFinished()) {
                    id = R.string.text_book_status_finished;
                } else {
                    id = R.string.text_book_status_purchased;
                }
                break;
            }
            case 3:
                id = R.string.text_book_status_trial_end;
                break;
            default:
                id = R.string.text_book_status_unknown;
        }
        return id;
    }

    private class UserBookViewHolder {

        private ImageView coverView;
        private CircleProgressBar progressView;
        private TextView titleView;
        private TextView statusView;
        private Button commentStatsButton;
        private TextView articleIndicatorView;

    }

}
