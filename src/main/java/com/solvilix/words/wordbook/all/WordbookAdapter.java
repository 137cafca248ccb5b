/*
 * Binds Wordbook items from the base adapter's data to rows showing a cover, a title and a word
 * count. createHolder inflates a row and looks up its three views once, and bindItem fills them
 * for a position. The Glide RequestManager is created once from the constructor's context and
 * reused for every cover load. Row taps go through the base adapter's OnItemClickListener, which
 * WordbookAdapterListener extends with a book-choice callback.
 */
package com.solvilix.words.wordbook.all;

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
import com.solvilix.words.R;
import com.solvilix.words.common.model.Wordbook;

public class WordbookAdapter extends BaseRecyclerAdapter {

  private RequestManager glide;

  public WordbookAdapter(Context context) {
    super(context);
    this.glide = Glide.with(context);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createHolder is the only place this adapter makes holders.
    bindItem((WordbookViewHolder) holder, position);
  }

  public WordbookViewHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_word_book_detail, parent, false);
    return new WordbookViewHolder(view);
  }

  public void bindItem(WordbookViewHolder holder, int position) {
    Wordbook wordbook = (Wordbook) getItem(position);
    // A position with no item returns without touching the row's views.
    if (wordbook == null) {
      return;
    }
    // The placeholder color fills the cover until the image arrives.
    ImageLoader.from(glide).into(holder.coverView)
        .load(wordbook.largeCoverUrl)
        .placeholder(R.color.color_base_img_bg1)
        .start();
    holder.nameView.setText(wordbook.title);
    // Example: a count of 120 shows as "120词", with no space before the suffix.
    holder.countView.setText(wordbook.count + "词");
  }

  /**
   * Row taps, and the choice of a book to learn.
   */
  public interface WordbookAdapterListener extends BaseRecyclerAdapter.OnItemClickListener {
    void onChooseWordbook(Wordbook wordbook);
  }

  public class WordbookViewHolder extends ViewHolder {

    ImageView coverView;
    TextView nameView;
    TextView countView;

    public WordbookViewHolder(View itemView) {
      super(itemView);

      // Lookups happen once per holder, so binding never searches the row's view tree again.
      coverView = (ImageView) itemView.findViewById(R.id.word_book_cover);
      nameView = (TextView) itemView.findViewById(R.id.word_book_name);
      countView = (TextView) itemView.findViewById(R.id.word_book_words_cnt);
    }
  }
}
