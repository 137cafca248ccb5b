/*
 * Binds lexicon words to RecyclerView rows: onCreateViewHolder inflates item_lexicon into a
 * WordViewHolder, and onBindViewHolder fills it from the Word at that position. Each row shows
 * either the definition or a hint, chosen by the item's isShowTrans flag. Taps on the hint, the
 * definition and the sound icon go to the adapter's listener as an ItemListener. The adapter never
 * changes isShowTrans itself, so a row switches views only after the listener updates the item and
 * the row is bound again.
 */
package com.solvilix.words.lexicon;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.model.LexiconPage;

import org.apache.commons.lang.StringUtils;

/**
 * 词库单词列表 adapter
 */
public class LexiconAdapter extends BaseRecyclerAdapter {

  private LayoutInflater inflater;

  /**
   * Loaded once in the constructor and shared by every holder, so no font is looked up per row.
   */
  private Typeface segoeTypeface;
  private Typeface notoTypeface;

  public LexiconAdapter(Context context) {
    super(context);
    inflater = LayoutInflater.from(context);
    segoeTypeface = TypefaceCache.getTypeface(context, "segoeui.otf");
    notoTypeface = TypefaceCache.getTypeface(context, "NotoSans-Regular.otf");
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast assumes every holder was built by createHolder; a holder of any other class would
    // throw ClassCastException here.
    bindWord((WordViewHolder) holder, position);
  }

  public WordViewHolder createHolder(ViewGroup parent, int viewType) {
    return new WordViewHolder(inflater.inflate(R.layout.item_lexicon, parent, false));
  }

  public void bindWord(final WordViewHolder holder, int position) {
    LexiconPage.Word item = (LexiconPage.Word) getItem(position);
    // With no item the method returns early, so a recycled holder keeps whatever the previous row
    // put in it.
    if (item == null) {
      return;
    }
    holder.wordText.setText(item.content);
    if (StringUtils.isNotEmpty(item.pron)) {
      // The pronunciation is trimmed, wrapped in slashes and parsed as HTML, so " ə " becomes
      // "/ə/" and any markup inside it is rendered.
      holder.pronText.setText(Html.fromHtml("/" + StringUtils.trim(item.pron) + "/"));
    } else {
      // Holders are recycled, so the text must be cleared; otherwise another word's pronunciation
      // would stay visible.
      holder.pronText.setText("");
    }
    // The definition is set even while hidden, so it is already in place when the row flips to
    // show it.
    holder.translateText.setText(StringUtils.trim(item.definition));
    // Exactly one of hint and definition is visible at any time.
    if (item.isShowTrans) {
      holder.hintText.setVisibility(View.GONE);
      holder.translateText.setVisibility(View.VISIBLE);
    } else {
      holder.hintText.setVisibility(View.VISIBLE);
      holder.translateText.setVisibility(View.GONE);
    }
  }

  class WordViewHolder extends BaseRecyclerAdapter.ViewHolder implements View.OnClickListener {

    private ImageView soundIcon;
    private TextView wordText;
    private TextView pronText;
    private TextView translateText;
    private TextView hintText;

    public WordViewHolder(View root) {
      super(root);
      soundIcon = (ImageView) root.findViewById(R.id.sound);
      wordText = (TextView) root.findViewById(R.id.word);
      pronText = (TextView) root.findViewById(R.id.pron);
      translateText = (TextView) root.findViewById(R.id.translate);
      hintText = (TextView) root.findViewById(R.id.hint);

      wordText.setTypeface(notoTypeface);
      pronText.setTypeface(segoeTypeface);

      soundIcon.setOnClickListener(this);
      translateText.setOnClickListener(this);
      hintText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // With no listener set, every click in the row is ignored.
      if (getListener() != null) {
        switch (v.getId()) {
          // Tapping the hint asks to show the definition (true); tapping the definition asks to
          // hide it again (false).
          case R.id.hint:
            ((ItemListener) getListener()).onHintToggled(getBoundPosition(), true);
            break;
          case R.id.translate:
            ((ItemListener) getListener()).onHintToggled(getBoundPosition(), false);
            break;
          case R.id.sound:
            ((ItemListener) getListener()).onSoundClicked(v, getBoundPosition());
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Listener contract that the holder casts getListener() to; a listener that does not implement
   * it makes onClick throw ClassCastException.
   */
  public interface ItemListener extends BaseRecyclerAdapter.OnItemClickListener {
    void onSoundClicked(View soundIcon, int position);
    void onHintToggled(int position, boolean isShowTrans);
  }

}
