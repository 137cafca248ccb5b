/*
 * Binds user wordbooks to list cells, each showing a cover image, title, word count and progress.
 * The framework callbacks onCreateViewHolder and onBindViewHolder only cast and delegate to the
 * public typed helpers inflateViewHolder and bindViewHolder. Cover loading goes through one
 * request manager created from the adapter's context.
 */
package com.solvilix.words.wordbook.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.ui.cview.HorizontalProgressView;
import com.solvilix.words.R;
import com.solvilix.words.common.model.UserWordbook;

/**
 * description: 单词书列表
 */
public class WordbookMineAdapter extends BaseRecyclerAdapter {

    /**
     * Created once in the constructor from the adapter's context and reused for every cover load.
     */
    private RequestManager glideManager;

    public class BookViewHolder extends BaseRecyclerAdapter.ViewHolder {

        ImageView cover;
        TextView name;
        TextView wordCount;
        HorizontalProgressView progressBar;
        TextView progressText;

        public BookViewHolder(View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.word_book_cover);
            this.name = (TextView) itemView.findViewById(R.id.word_book_name);
            this.wordCount = (TextView) itemView.findViewById(R.id.word_book_words_cnt);
            this.progressBar = (HorizontalProgressView) itemView.findViewById(R.id.word_book_progress);
            this.progressText = (TextView) itemView.findViewById(R.id.word_book_progress_number);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only place holders are created, and it
        // creates only BookViewHolder.
        bindViewHolder((BookViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WordbookMineAdapter(Context context) {
        super(context);
        glideManager = Glide.with(context);
    }

    @SuppressLint("DefaultLocale")
    public void bindViewHolder(BookViewHolder holder, int position) {
        UserWordbook book = (UserWordbook) getItem(position);
        // A null item is skipped, and the holder's views keep whatever they showed before.
        if (book != null) {
            ImageLoader.from(glideManager)
                    .view(holder.cover)
                    .url(book.book.largeCoverUrl)
                    .placeholder(R.color.color_base_img_bg1)
                    .start();
            holder.name.setText(book.book.title);
            // The count is followed by the character 词, so a count of 3000 shows as "3000词".
            holder.wordCount.setText(book.book.count + "词");
            // The bar and the label use the same int cast of progress, so they always agree; "%%"
            // prints a literal percent sign, so 42 shows as 42%.
            holder.progressBar.setProgress((int) book.progress);
            holder.progressText.setText(String.format("%d%%", (int) book.progress));
        }
    }

    public BookViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_word_book_detail, parent, false);
        return new BookViewHolder(view);
    }
}
