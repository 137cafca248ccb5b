/*
 * Lists the phrases of one phrase book: each row shows the phrase and its example passed through
 * HighlightFormatter, the translation, and an audio button when the item has audio.
 * onBindViewHolder passes the item to the holder's bindItem. For items with audio, it forwards
 * button clicks to the adapter's listener when that listener is an OnAudioClickListener. The
 * button image follows audioState: a static ready icon, or one of two animations that
 * switchAnimation swaps in after layout. The three audio drawables are loaded once in the
 * constructor and shared by every row.
 */
package com.solvilix.words.phrase.book.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.utils.HighlightFormatter;
import com.solvilix.words.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc   : 短语词书详情适配器
 */
public class PhraseBookDetailAdapter extends BaseRecyclerAdapter<PhraseBookDetailAdapter.PhraseBookDetailViewHolder, BaseRecyclerAdapter.OnItemClickListener, PhraseBookDetailAdapter.PhraseBookDetailItem> {
    private LayoutInflater inflater;
    /**
     * One instance of each drawable is held per adapter and set on every row that needs it.
     */
    private Drawable readyIcon;
    private AnimationDrawable playingDrawable;
    private AnimationDrawable downloadDrawable;

    public PhraseBookDetailAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        readyIcon = context.getResources().getDrawable(R.drawable.icon_soundplayer_ready);
        // The casts require these resources to be animation drawables; any other drawable type
        // throws ClassCastException here.
        playingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.bg_soundplayer_playing);
        downloadDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.bg_soundplayer_download);
    }

    @Override
    public PhraseBookDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhraseBookDetailViewHolder(inflater.inflate(R.layout.item_phrase_book_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhraseBookDetailViewHolder holder, final int position) {
        PhraseBookDetailItem item = getItem(position);
        holder.bindItem(item);
        // The click listener is only set for items with audio.
        if (item.hasAudio) {
            holder.ivAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only reaches the listener when it implements OnAudioClickListener;
                    // any other listener type ignores the click. The position is the one captured
                    // at bind time.
                    if (getListener() instanceof OnAudioClickListener) {
                        ((OnAudioClickListener) getListener()).onAudioClick(position);
                    }
                }
            });
        }
    }

    /**
     * Marker annotation with no members and source retention, applied to audioState.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {

    }

    /**
     * Listener type the adapter's listener must have for audio button clicks to be delivered.
     */
    public interface OnAudioClickListener extends BaseRecyclerAdapter.OnItemClickListener {
        void onAudioClick(int position);
    }

    public static class PhraseBookDetailItem {
        public String content;
        public String translation;
        public boolean hasAudio;
        public String example;

        /**
         * Read in bindItem: 0 shows the ready icon, 2 the playing animation, and any other value
         * the download animation.
         */
        @StateType
        public int audioState = 0;
    }

    public class PhraseBookDetailViewHolder extends BaseRecyclerAdapter.ViewHolder {
        @BindView(R.id.phrase_book_detail_content)
        TextView tvContent;
        @BindView(R.id.phrase_book_detail_translation)
        TextView tvTranslation;
        @BindView(R.id.phrase_book_detail_example)
        TextView tvExample;
        @BindView(R.id.phrase_book_detail_audio)
        ImageView ivAudio;

        public PhraseBookDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(PhraseBookDetailItem item) {
            // INVISIBLE keeps the button's space, so text layout stays the same with or without
            // audio.
            ivAudio.setVisibility(item.hasAudio ? View.VISIBLE : View.INVISIBLE);
            tvContent.setText(HighlightFormatter.highlight(item.content));
            tvTranslation.setText(item.translation);
            tvExample.setText(HighlightFormatter.highlight(item.example));
            if (item.hasAudio) {
                if (item.audioState == 0) {
                    ivAudio.setImageDrawable(readyIcon);
                } else if (item.audioState == 2) {
                    // Stops the download animation and starts the playing one.
                    switchAnimation(downloadDrawable, playingDrawable);
                } else {
                    // Every audioState other than 0 and 2 lands here and shows the download
                    // animation.
                    switchAnimation(playingDrawable, downloadDrawable);
                }
            }
        }

        //先换上新的drawable，布局完成后再停止旧动画并启动新动画
        private void switchAnimation(final AnimationDrawable previous, final AnimationDrawable next) {
            ivAudio.setImageDrawable(next);
            ivAudio.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener makes it run once; if it stayed, every later layout
                    // pass would restart the animations.
                    ivAudio.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Posting defers the swap to a later pass of the main thread's message queue,
                    // after the current layout work.
                    ivAudio.post(new Runnable() {
                        @Override
                        public void run() {
                            previous.stop();
                            // Passing restart true makes the animation begin again from its first
                            // frame.
                            next.setVisible(true, true);
                            next.start();
                        }
                    });
                }
            });
        }
    }
}
