/*
 * Shows phrase books in a RecyclerView: each row is inflated from item_phrase_book, and its views
 * are bound through ButterKnife when the holder is created. onBindViewHolder then fills the row
 * from the PhraseBookItem at that position. Glide loads the cover, and the phrase count sits
 * inside a sentence with the number in green. The active flag both shows the marker and sets the
 * row's selected state.
 */
package com.solvilix.words.phrase.book.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.words.R;

/**
 * desc   : 短语词书适配器
 */
public class PhraseBookAdapter extends BaseRecyclerAdapter<PhraseBookAdapter.PhraseBookViewHolder, BaseRecyclerAdapter.OnItemClickListener, PhraseBookAdapter.PhraseBookItem> {
    private LayoutInflater inflater;

    public PhraseBookAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PhraseBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving RecyclerView to attach the row.
        return new PhraseBookViewHolder(inflater.inflate(R.layout.item_phrase_book, parent, false));
    }

    @Override
    public void onBindViewHolder(PhraseBookViewHolder holder, int position) {
        PhraseBookItem item = getItem(position);
        // With no cover URL, a null load cancels any pending request and clears the view, so a
        // recycled row does not keep another book's cover.
        if (!TextUtils.isEmpty(item.coverUrl)) {
            Glide.with(context)
                    .load(item.coverUrl)
                    .into(holder.ivCover);
        } else {
            Glide.with(context)
                    .load((String) null)
                    .into(holder.ivCover);
        }
        holder.tvTitle.setText(item.title);
        // Builds a sentence around the count, with only the number colored green.
        SpanTextBuilder builder = new SpanTextBuilder("共 ")
                .append(String.valueOf(item.phraseCount))
                .setColor(ContextCompat.getColor(context, R.color.color_2ba_green_186_green))
                .append(" 个短语");
        holder.tvPhraseNum.setText(builder.build());

        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not they
        // are active.
        holder.activeMark.setVisibility(item.active ? View.VISIBLE : View.INVISIBLE);
        // The selected state lets state-based backgrounds mark the active book.
        holder.itemView.setSelected(item.active);
    }

    /**
     * Plain data for one row; phraseCount is a long and is shown as its decimal string.
     */
    public static class PhraseBookItem {
        public String coverUrl;
        public String title;
        public long phraseCount;
        public boolean active;
    }

    public class PhraseBookViewHolder extends BaseRecyclerAdapter.ViewHolder {
        @BindView(R.id.phrase_book_cover)
        ImageView ivCover;
        @BindView(R.id.phrase_book_title)
        TextView tvTitle;
        @BindView(R.id.phrase_book_phrase_num)
        TextView tvPhraseNum;

        @BindView(R.id.phrase_active)
        View activeMark;

        public PhraseBookViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below; they stay null until this call.
            ButterKnife.bind(this, itemView);
        }
    }
}
