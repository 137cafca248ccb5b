/*
 * Drives the word preview screen: it fills the word, pronunciation and definition views from a
 * WordInfoData, and plays the word audio and example sentences through one WordsMediaPlayer. Notes
 * and example cards are shown in a 500-page pager. showPreview must run before the pager builds
 * any card, because the card factories read previewData directly. Playback events come back
 * through mediaListener, which tells the word track from example tracks by the identity of
 * currentTrack and updates either the pronounce view's selected state or the example's sound icon.
 * Card, search and guide actions are passed on to the attached CardView2 component when one is
 * set.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.cview.PreviewViewPager;
import com.solvilix.words.learning.main.cview.ResizeTextView;
import com.solvilix.words.learning.main.items.QuizText;
import com.solvilix.words.learning.main.contract.CardView2;
import com.solvilix.words.learning.main.view.WordInfoView;
import com.solvilix.words.learning.note.NoteCreateActivity;
import com.solvilix.words.learning.note.NoteDetailActivity;
import com.solvilix.words.misc.helper.ValueHolder;
import com.solvilix.words.misc.helper.WordsMediaPlayer;

import org.apache.commons.lang.StringUtils;

public class PreviewViewImpl extends AbstractLoadingView<CardView2> implements View.OnClickListener, WordInfoView {
    /**
     * Receives playback events for both the word audio and the example sentences. A holder
     * identical to currentTrack means the word pronunciation. A holder carrying an
     * ExampleCardPreview.SoundTag means an example; its icon view is fetched through viewRef and
     * may be null, which the icon helpers ignore.
     */
    private WordsMediaPlayer.PlayerListener mediaListener = new WordsMediaPlayer.PlayerListener() {
        @Override
        public void onPlayStart(ValueHolder holder) {
            if (null != holder) {
                if (currentTrack == holder) {
                    if (null != pronounceView) {
                        pronounceView.setSelected(true);
                    }
                } else if (holder.getValue() instanceof ExampleCardPreview.SoundTag) {
                    ExampleCardPreview.SoundTag soundTag = (ExampleCardPreview.SoundTag) holder.getValue();
                    startPlayingAnim(soundTag.viewRef.get());
                }
            }
        }

        @Override
        public void onPlayEnd(ValueHolder holder) {
            if (null != holder) {
                if (currentTrack == holder) {
                    if (null != pronounceView) {
                        pronounceView.setSelected(false);
                    }
                } else if (holder.getValue() instanceof ExampleCardPreview.SoundTag) {
                    ExampleCardPreview.SoundTag tag = (ExampleCardPreview.SoundTag) holder.getValue();
                    showReadyIcon(tag.viewRef.get());
                }
            }
        }

        @Override
        public void onPlayError(ValueHolder holder, WordsMediaPlayer.FailureCode code) {
            if (null != holder) {
                if (currentTrack == holder) {
                    if (null != pronounceView) {
                        pronounceView.setSelected(false);
                    }
                } else if (holder.getValue() instanceof ExampleCardPreview.SoundTag) {
                    ExampleCardPreview.SoundTag tag = (ExampleCardPreview.SoundTag) holder.getValue();
                    // Network and data failures put back the ready icon. A TOKEN_ERROR retries
                    // through playExample, which asks the component to show the card again and
                    // plays from the item it delivers. Any other code leaves the icon as it is.
                    switch (code) {
                        case NETWORK_ERROR:
                        case DATA_ERROR:
                            showReadyIcon(tag.viewRef.get());
                            break;
                        case TOKEN_ERROR:
                            playExample(holder);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
    private View previewContainer;
    /**
     * Overlay shown together with the example guide; a tap on it closes the guide and finishes the
     * cards through onClick.
     */
    private View lockView;
    private Button nextButton;
    private TextView wordContent;
    private TextView pronounceView;
    private TextView normalDefPos;
    private TextView normalDef;
    private TextView collinsDefPos;
    private ResizeTextView collinsDef;
    private PreviewViewPager cardPager;
    private LinearLayout normalDefContainer;
    private LinearLayout collinsDefContainer;
    private LinearLayout exampleGuideContainer;
    private WordsMediaPlayer mediaPlayer;
    private WordInfoData previewData;
    /**
     * Marker holder for the word pronunciation. Only its identity matters, so it is created once
     * in the constructor and reused for every word playback.
     */
    private ValueHolder currentTrack;
    private WordSearchingView searchView;

    public PreviewViewImpl(Activity activity) {
        super(activity);
        previewContainer = activity.findViewById(R.id.view_preview);
        lockView = activity.findViewById(R.id.preview_lock_view);
        nextButton = (Button) activity.findViewById(R.id.preview_next_btn);
        wordContent = (TextView) activity.findViewById(R.id.preview_word_content);
        pronounceView = (TextView) activity.findViewById(R.id.preview_word_pronounce);
        normalDefPos = (TextView) activity.findViewById(R.id.preview_word_normal_def_pos);
        normalDef = (TextView) activity.findViewById(R.id.preview_word_normal_def);
        collinsDefPos = (TextView) activity.findViewById(R.id.preview_word_collins_def_pos);
        collinsDef = (ResizeTextView) activity.findViewById(R.id.preview_word_collins_def);
        cardPager = (PreviewViewPager) activity.findViewById(R.id.preview_card_container);
        normalDefContainer = (LinearLayout) activity.findViewById(R.id.preview_word_normal_def_container);
        collinsDefContainer = (LinearLayout) activity.findViewById(R.id.preview_word_collins_def_container);
        exampleGuideContainer = (LinearLayout) activity.findViewById(R.id.preview_example_guide_container);

        ProgressViewImpl progressView = new ProgressViewImpl(activity, activity.findViewById(R.id.preview_progress_bar_container));
        attachPlugin(progressView);

        // All three clickable views route to onClick below, which tells them apart by reference.
        pronounceView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        lockView.setOnClickListener(this);

        Typeface normalTypeface = TypefaceCache.getTypeface(getActivity(), "NotoSans-Regular.otf");
        Typeface proTypeface = TypefaceCache.getTypeface(getActivity(), "segoeui.otf");
        wordContent.setTypeface(normalTypeface);
        pronounceView.setTypeface(proTypeface);
        collinsDef.setTypeface(normalTypeface);

        mediaPlayer = new WordsMediaPlayer(activity);
        mediaPlayer.setListener(mediaListener);
        currentTrack = new ValueHolder<>("word");
    }

    /**
     * Replays an example after a token failure. The holder's value must be a SoundTag, or the cast
     * fails. The component's showCard delivers a fresh item, whose text and sentences are then
     * played under the same holder, so mediaListener still maps the events to the same icon.
     */
    private void playExample(final ValueHolder holder) {
        if (null != holder) {
            final ExampleCardPreview.SoundTag tag = (ExampleCardPreview.SoundTag) holder.getValue();
            if (getComponent() != null) {
                getComponent().showCard(tag.example, new CardView2.CardListener() {
                    @Override
                    public void onCardShow(WordInfoView.WordInfoData.WordInfoItem data) {
                        // Stores the delivered item back by id so later cards use it. This needs
                        // `showPreview` to have run; a missing item is skipped.
                        if (previewData.normalItem != null && data.id == previewData.normalItem.id) {
                            previewData.normalItem = data;
                        } else if (previewData.collinsItem != null && data.id == previewData.collinsItem.id) {
                            previewData.collinsItem = data;
                        }
                        startDownloadAnim(tag.viewRef.get());
                        if (mediaPlayer != null) {
                            mediaPlayer
                                    .stop()
                                    .setItemHolder(holder)
                                    .playSentence(data.text, data.sentences);
                        }
                    }

                    @Override
                    public void onCardHide(WordInfoView.WordInfoData.WordInfoItem data) {
                        // Hiding the card stops any sentence still playing for it.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        previewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPreview(WordInfoData data) {
        // A null data leaves both the screen and previewData unchanged.
        if (null != data) {
            previewData = data;
            // The resizable definition view may have shrunk its text for the previous word, so its
            // size is reset before the new text is set.
            collinsDef.resetTextSize();
            wordContent.setText(data.word);
            // A blank pronunciation clears the text the view already shows.
            if (StringUtils.isNotBlank(data.pron)) {
                pronounceView.setText(Html.fromHtml("/" + data.pron + "/"));
            } else {
                pronounceView.setText("");
            }

            // Only one definition container is shown at a time; isCollins picks which pair of
            // views receives data.definition and data.pos.
            if (data.isCollins) {
                collinsDef.setText(Html.fromHtml(data.definition));
                collinsDefPos.setText(data.pos);
                normalDefContainer.setVisibility(View.GONE);
                collinsDefContainer.setVisibility(View.VISIBLE);
            } else {
                normalDef.setText(Html.fromHtml(data.definition));
                normalDefPos.setText(data.pos);
                normalDefContainer.setVisibility(View.VISIBLE);
                collinsDefContainer.setVisibility(View.GONE);
            }

            // Auto play is skipped when disableAutoPlay is set or there is no audio URL. stop()
            // ends whatever was playing first, so the word track takes over the player.
            if (!previewData.disableAutoPlay && StringUtils.isNotBlank(data.audioUrl) && mediaPlayer != null) {
                mediaPlayer
                        .stop()
                        .setItemHolder(currentTrack)
                        .playFile(previewData.audioUrl);
            }

            cardPager.setAdapter(new PreviewPagerAdapter());
            // Keeping two pages on each side alive means the neighbouring cards are already built
            // when the user swipes. The start page is 500 / 2 - 1 = 249, which is odd, so the
            // first visible card is the example card, or the notes card when the preview has no
            // items.
            cardPager.setOffscreenPageLimit(2);
            // start in the middle so the cards can be swiped both ways
            cardPager.setCurrentItem(500 / 2 - 1);
        }
    }

    @Override
    public void setExampleGuideVisible(boolean visible) {
        if (visible) {
            lockView.setVisibility(View.VISIBLE);
            exampleGuideContainer.setVisibility(View.VISIBLE);
            // Resets the offset first; the slide targets an absolute offset, so repeated calls
            // do not keep shifting the guide down.
            exampleGuideContainer.setTranslationY(0f);
            // After one second the guide slides down by the height40 dimension over 500 ms. The
            // runnable is posted on the guide view, so it runs on the UI thread.
            exampleGuideContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float shiftY = getActivity().getResources().getDimension(R.dimen.height40);
                    exampleGuideContainer.animate()
                            .translationY(shiftY)
                            .setDuration(500)
                            .start();
                }
            }, 1000);
        } else {
            // Hiding also removes the lock view, which otherwise catches taps and triggers
            // finishCards.
            lockView.setVisibility(View.GONE);
            exampleGuideContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissSearch() {
        if (null != searchView) {
            searchView.clearSelection();
        }
    }

    @Override
    public void openNoteCreate(long wordDataId, long noteId) {
        Intent intent = NoteCreateActivity.createIntent(getActivity(), wordDataId, noteId);
        // The result comes back to the activity's onActivityResult under request code 103.
        getActivity().startActivityForResult(intent, 103);
    }

    @Override
    public void openNoteDetail(long wordDataId, String word, String def) {
        Intent intent = NoteDetailActivity.createIntent(getActivity(), wordDataId, word, def);
        getActivity().startActivity(intent);
    }

    @Override
    public void stopAudio() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == pronounceView) {
            // Tapping the pronunciation replays the word under currentTrack, so the listener
            // toggles the pronounce view's selected state while it plays.
            if (null != previewData && StringUtils.isNotBlank(previewData.audioUrl) && mediaPlayer != null) {
                mediaPlayer
                        .stop()
                        .setItemHolder(currentTrack)
                        .playFile(previewData.audioUrl);
            }
        }
        if (v == nextButton) {
            if (getComponent() != null) {
                getComponent().clearCards();
            }
        }
        // Tapping the lock view closes the example guide and tells the component that the cards
        // are finished.
        if (v == lockView) {
            setExampleGuideVisible(false);
            if (getComponent() != null) {
                getComponent().finishCards();
            }
        }
    }

    /**
     * Requires previewData to be set, since its items are dereferenced directly. The pager only
     * asks for cards after showPreview has installed an adapter.
     */
    private View createExampleCard() {
        ExampleCardPreview preview = new ExampleCardPreview(getActivity(), cardPager, previewData.normalItem, previewData.collinsItem);
        preview.setListener(new ExampleCardPreview.ExampleCardListener() {
            @Override
            public void onWordClick(View view, String word) {
                // The clicked view is the card's word-search view; setSearchView clears any other
                // view's selection. The word is then broadcast as a QuizText event.
                setSearchView((WordSearchingView) view);
                EventBusUtils.post(new QuizText(word));
            }

            @Override
            public void onSoundClick(ValueHolder<ExampleCardPreview.SoundTag> holder) {
                if (null != holder) {
                    ExampleCardPreview.SoundTag tag = holder.getValue();
                    if (null != tag) {
                        WordInfoData.WordInfoItem example = tag.example;
                        if (null != example) {
                            // The download animation stays until onPlayStart swaps it for the
                            // playing animation.
                            startDownloadAnim(tag.viewRef.get());
                            mediaPlayer
                                    .stop()
                                    .setItemHolder(holder)
                                    .playSentence(example.text, example.sentences);
                        }
                    }

                }
            }
        });
        return preview.getView();
    }

    private void setSearchView(WordSearchingView v) {
        // Only one word-search view keeps a selection: switching to another card's view clears the
        // old one, and dismissSearch clears the current one.
        if (searchView != null && searchView != v) {
            searchView.clearSelection();
        }
        searchView = v;
    }

    private View createDefinitionCard() {
        // The notes card reads the note lists from previewData. Adding a note hides the current
        // card through the component, and "more" advances to the next card.
        PreviewNoteCard card = new PreviewNoteCard(getActivity(), cardPager, previewData.normalNotes, previewData.collinsNotes);
        card.setListener(new PreviewNoteCard.NoteCardListener() {
            @Override
            public void onAddNote() {
                CardView2 component = getComponent();
                if (component != null) {
                    component.hideCard();
                }
            }

            @Override
            public void onMoreClick() {
                CardView2 component = getComponent();
                if (component != null) {
                    component.nextCard();
                }
            }
        });
        return card.getView();
    }

    private void startPlayingAnim(ImageView imageView) {
        if (null != imageView) {
            // Any animation the icon is running is stopped before the playing animation is put in,
            // so an old download animation does not keep running.
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            AnimationDrawable anim = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.bg_soundplayer_playing);
            imageView.setImageDrawable(anim);
            anim.start();
        }
    }

    private void startDownloadAnim(ImageView imageView) {
        if (null != imageView) {
            // Sets and starts the download animation; unlike the other two helpers, it does not
            // stop the previous drawable first.
            AnimationDrawable anim = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.bg_soundplayer_download);
            imageView.setImageDrawable(anim);
            anim.start();
        }
    }

    private void showReadyIcon(ImageView imageView) {
        if (null != imageView) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            // Returns the icon to its static ready state after playback ends or fails.
            imageView.setImageResource(R.drawable.icon_soundplayer_ready);
        }
    }

    /**
     * Pages are created on demand. With 500 pages and a start at 249, the user can swipe far in
     * either direction.
     */
    private class PreviewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // even pages show the notes card, odd pages the example card unless there are no examples
            View child = null;
            // Positions run from 0 to getCount() - 1, so the two branches cover every page and
            // child is always set. For example, page 250 gives 250 % 2 == 0 and a notes card,
            // while page 249 gives an example card.
            if (position % 2 == 0) {
                child = createDefinitionCard();
            } else if (position % 2 == 1) {
                if (isEmptyPreview(previewData)) {
                    child = createDefinitionCard();
                } else {
                    child = createExampleCard();
                }
            }
            if (child != null) {
                container.addView(child);
            }
            return child;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 500;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by the very view that instantiateItem added.
            return view == object;
        }

        /**
         * A preview counts as empty when data is null or has neither a normal item nor a collins
         * item; odd pages then fall back to notes cards.
         */
        private boolean isEmptyPreview(WordInfoData data) {
            return data == null || (data.normalItem == null && data.collinsItem == null);
        }
    }
}
