/*
 * Renders the phrase and word detail screen from one DetailData object and routes its audio,
 * word-lookup and navigation events. setDetail fills a set of inner section objects, each holding
 * views looked up from the activity, and shows or hides each one depending on which data is
 * present. One WordsMediaPlayer is shared by the word header and every example row. Each playback
 * is tagged with a ValueHolder, and the player listener compares that holder by reference with
 * mediaSource to decide whether to animate the header speaker or an example row's icon. Word taps
 * in examples go to a shared WordSearchingWidget, and root and affix taps go to the event
 * listener.
 */
package com.solvilix.words.phrase.learning.detail.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.HighlightFormatter;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.learning.main.AffixesActivity;
import com.solvilix.words.learning.main.RootsActivity;
import com.solvilix.words.misc.helper.ValueHolder;
import com.solvilix.words.misc.helper.WordsMediaPlayer;
import com.solvilix.words.phrase.learning.cview.SlidingTransitionView;
import com.solvilix.words.phrase.learning.detail.presenter.DetailListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DetailViewImpl extends SBMvpView<DetailListener> implements PhraseDetailView {

    /**
     * Field initializers run after super(activity) returns, so getActivity() is only called here
     * and in the section constructors below once the superclass constructor has completed. Every
     * section looks up views that must already be in the activity's layout.
     */
    private View detailLayout =getActivity().findViewById(R.id.phrase_detail_layout);

    //单词抬头
    private WordHeader wordSection= new WordHeader();
    //normal definition
    private NormalDefinitionSection normalSection = new NormalDefinitionSection();
    //柯林斯释义
    private CollinsSection collinsSection = new CollinsSection();
    //短语例句
    private PhraseExampleSection phraseSection = new PhraseExampleSection();
    //单词例句
    private WordExampleSection exampleSection = new WordExampleSection();

    private TextView exampleLabel;

    //词根词缀
    private RootsSection rootsSection;

    /**
     * One player is shared by the header speaker and all example speakers, and every play call
     * stops the current playback first.
     */
    private WordsMediaPlayer mediaPlayer;
    /**
     * Identity marker for header-word playback: a callback whose holder is this exact object
     * drives the header speaker, and any other holder carrying an AudioTag drives an example icon.
     */
    private ValueHolder mediaSource;

    /**
     * Lookup popup for words tapped in example sentences; when it is dismissed it clears the
     * selection on currentSearchView.
     */
    private final WordSearchingWidget searchWidget;
    private AffixesSection affixesSection;
    /**
     * The example view whose word was tapped last, kept so its selection can be cleared when
     * another view is tapped or the popup closes.
     */
    private WordSearchingView currentSearchView;

    public DetailViewImpl(Activity activity) {
        super(activity);
        exampleLabel = (TextView)activity.findViewById(R.id.phrase_word_example_label);
        rootsSection = new RootsSection();
        affixesSection = new AffixesSection();
        mediaPlayer = new WordsMediaPlayer(activity);
        mediaSource = new ValueHolder("word");
        // Callbacks receive the holder given to setItemHolder; a null holder or null value is
        // ignored, so such playback changes no icon.
        mediaPlayer.setListener(new WordsMediaPlayer.PlayerListener() {
            @Override
            public void onPlayStart(ValueHolder holder) {

                if (holder == null || holder.getValue() == null) {
                    return;
                }

                if (mediaSource == holder) {
                    wordSection.setSpeakerPlaying(true);
                } else if (holder.getValue() instanceof AudioTag) {
                    AudioTag tag = (AudioTag) holder.getValue();
                    showPlayingAnimation(tag.imageRef.get());
                }

            }

            @Override
            public void onPlayEnd(ValueHolder holder) {

                if (holder == null || holder.getValue() == null) {
                    return;
                }

                if (mediaSource == holder) {
                    wordSection.setSpeakerPlaying(false);
                } else if (holder.getValue() instanceof AudioTag) {
                    AudioTag tag = (AudioTag) holder.getValue();
                    showReadyIcon(tag.imageRef.get());
                }

            }

            @Override
            public void onPlayError(ValueHolder holder, WordsMediaPlayer.FailureCode errorCode) {

                if (holder == null || holder.getValue() == null) {
                    return;
                }

                if (mediaSource == holder) {
                    wordSection.setSpeakerPlaying(false);
                } else if (holder.getValue() instanceof AudioTag) {
                    AudioTag tag = (AudioTag) holder.getValue();
                    // Only data and network errors put the example icon back to the ready state;
                    // for any other code the icon keeps whatever animation it was showing.
                    switch (errorCode) {
                        case DATA_ERROR:
                        case NETWORK_ERROR:
                            showReadyIcon(tag.imageRef.get());
                    }
                }

            }

        });
        // Throws ClassCastException here unless getActivity() returns a BizActivity.
        searchWidget = new WordSearchingWidget.Builder(((BizActivity)getActivity())).setListener(
                new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View view) {

                    }

                    public void onExpand(View view) {

                    }

                    @Override
                    public void onDismiss(View view) {
                        if (currentSearchView != null) {
                            currentSearchView.clearSelection();
                        }
                    }
                }).setPresenter(new WordSearchPresenter()).build();

    }

    /**
     * Rebuilds the whole screen for one entry. Both definition blocks are hidden first, then at
     * most one is shown: a non-blank cnDefinition wins, otherwise the Collins block if sense is
     * non-null, otherwise neither. Example: a cnDefinition of only spaces together with a non-null
     * sense shows only the Collins block.
     */
    @Override
    public void setDetail(PhraseDetailView.DetailData data) {

        getActivity().setTitle("单词详情");
        //设置单词抬头
        wordSection.setWord(data.content, data.pronunciation,
                data.audio);
        //播放单词
        if (data.autoPlay) {
            // With a null data.audio, playAudio only stops the player; otherwise the previous
            // entry's playback is stopped and the new word plays.
            playAudio(data.audio);
        } else {
            stopPlayer();
        }
        //设置释义
        normalSection.setDefinitionVisible(false);
        // Both blocks are hidden before either is filled, so an entry without any definition
        // leaves none of the old one visible.
        collinsSection.setCollinsVisible(false);
        if (StringUtils.isNotBlank(data.cnDefinition)) {
            //普通释义
            normalSection.setDefinition(data.cnDefinition);
            normalSection.setDefinitionVisible(true);
        } else if (data.sense != null) {
            //柯林斯释义
            collinsSection.setCollins(data.sense, data.senses);
            collinsSection.setCollinsVisible(true);
        }

        //短语例句
        phraseSection.setExamples(data.phrases);

        //单词例句
        exampleSection.setExamples(data.examples);

        //词根设置
        if (data.roots != null && !data.roots.isEmpty()) {
            // setRoots is only reached with a non-empty list, which it needs in order to reset the
            // last row's margin.
            rootsSection.setRoots(data.roots);
            rootsSection.setRootsVisible(true);
        } else {
            rootsSection.setRootsVisible(false);
        }
        //词缀设置
        if (StringUtils.isNotBlank(data.affixPath)) {
            // The affix path is shown as plain text; tapping it calls the listener's onNext.
            affixesSection.setAffixesText(data.affixPath);
            affixesSection.setAffixesVisible(true);
        } else {
            affixesSection.setAffixesVisible(false);
        }
    }

    /**
     * A true argument makes the detail layout VISIBLE and false makes it GONE; leaving the loading
     * state also stops any playback.
     */
    @Override
    public void setLoading(boolean isLoading) {
        detailLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (!isLoading) {
            mediaPlayer.stop();
        }
    }

    /**
     * Returns true only when the search popup was open, and in that case this call dismisses it;
     * otherwise nothing changes and false is returned.
     */
    @Override
    public boolean isPlaying() {
        if (!searchWidget.isDismissed()){
            searchWidget.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Ignores a null list or an index outside 0 to size-1. The chosen root's content and Chinese
     * meaning are packed into a TextPair, serialized with Model.toJson, and passed with the roots
     * id and the position to RootsActivity. Example: position 2 of a 3-item list opens the third
     * root, while position 3 returns without starting anything.
     */
    @Override
    public void showRoots(int position, Roots roots) {
        if (roots == null ||  roots.roots == null
                ||position < 0 || position >=roots.roots.size()) {
            return;
        }
        Roots.InnerRoots root = roots.roots.get(position);
        TextPair pair = new TextPair();
        pair.setKey(root.content);
        pair.setValue(root.meaningCn);
        Intent intent = RootsActivity.newIntent(getActivity(), roots.id, position, Model.toJson(pair));
        getActivity().startActivity(intent);
    }

    @Override
    public void showAffix(Affix affix) {
        // affix must be non-null, because only its id is read and passed to AffixesActivity.
        getActivity().startActivity(AffixesActivity.newIntent(getActivity(), affix.id));
    }

    @Override
    public void finishRefresh() {
        // Releases the shared media player instead of just stopping it.
        mediaPlayer.release();
    }

    public SlidingTransitionView getSlidingView() {
        // The view is looked up again on every call rather than cached.
        return (SlidingTransitionView)(getActivity().findViewById(R.id.phrase_detail_sliding));
    }

    /**
     * Stops any current playback, then tags the new playback with mediaSource so that the listener
     * animates the header speaker. A null item only stops the player.
     */
    private void playAudio(DownloadItem audioItem) {

        if (audioItem == null) {
            mediaPlayer.stop();
        } else {
            mediaPlayer.stop().setItemHolder(mediaSource).playDownloadItem(audioItem);
        }
    }

    /**
     * Plays an example's audio tagged with that row's own holder, so callbacks reach the row's
     * icon through its AudioTag. A missing holder, tag or audio only stops the player.
     */
    private void playHolder(ValueHolder<AudioTag> holder) {
        if (holder == null || holder.getValue() == null || holder.getValue().audio == null) {
            mediaPlayer.stop();
        } else {
            mediaPlayer.stop().setItemHolder(holder).playDownloadItem(holder.getValue().audio);
        }

    }

    private void stopPlayer() {
        mediaPlayer.stop();
    }

    /**
     * Swaps in a freshly loaded playing animation and starts it, after stopping any animation the
     * icon was already running. A null icon, for example from a cleared WeakReference, is ignored.
     * The resource is cast to AnimationDrawable, so it must be defined as one.
     */
    private void showPlayingAnimation(ImageView icon) {
        if (icon == null) {
            return;
        }
        Drawable drawable = icon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).stop();
        }
        AnimationDrawable drawable2 = (AnimationDrawable) getActivity().getResources().
                getDrawable(R.drawable.bg_soundplayer_playing);
        icon.setImageDrawable(drawable2);
        drawable2.start();
    }

    /**
     * Works like showPlayingAnimation with the download animation. It is shown as soon as an
     * example speaker is tapped, and the listener later replaces it with the playing animation, or
     * with the ready icon on end or on a data or network error.
     */
    private void showDownloadingAnimation(ImageView icon) {
        if (icon == null) {
            return;
        }
        Drawable drawable = icon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).stop();
        }
        AnimationDrawable drawable2 = (AnimationDrawable) getActivity().getResources().
                getDrawable(R.drawable.bg_soundplayer_download);
        icon.setImageDrawable(drawable2);
        drawable2.start();
    }

    /**
     * Stops any running animation and puts back the static ready icon.
     */
    private void showReadyIcon(ImageView icon) {
        if (icon == null) {
            return;
        }
        Drawable drawable = icon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).stop();
        }
        icon.setImageResource(R.drawable.icon_soundplayer_ready);
    }

    //---------------------------------部分-----------------------------------------
    //单词抬头
    private class WordHeader {
        /**
         * Audio for the word currently shown; the speaker click plays whatever is stored here at
         * the moment of the click.
         */
        private DownloadItem currentAudio;
        private TextView wordText;
        private TextView pronunciationText;
        private ImageView speakerView;
        /**
         * defaultParams is the layout's own placement of the pronunciation beside the word, and
         * shiftedParams places it below the word, aligned to its left edge.
         */
        private RelativeLayout.LayoutParams defaultParams;
        private RelativeLayout.LayoutParams shiftedParams;

        private WordHeader() {
            wordText = (TextView) getActivity().findViewById(R.id.phrase_detail_word);
            wordText.setTypeface(TypefaceCache.getTypeface(getActivity(), "NotoSans-Regular.otf"));
            pronunciationText = (TextView) getActivity().findViewById(R.id.phrase_detail_pronunciation);
            pronunciationText.setTypeface(TypefaceCache.getTypeface(getActivity(), "segoeui.otf"));
            speakerView = (ImageView) getActivity().findViewById(R.id.phrase_detail_speaker);
            speakerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playAudio(currentAudio);
                }
            });
            defaultParams = (RelativeLayout.LayoutParams)pronunciationText.getLayoutParams();
            shiftedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            shiftedParams.addRule(RelativeLayout.BELOW, wordText.getId());
            shiftedParams.addRule(RelativeLayout.ALIGN_LEFT,wordText.getId());
        }

        /**
         * Sets the word and pronunciation, then fits the pronunciation layout. If the view has
         * already been measured (non-zero width) the fit runs at once, and the one-shot layout
         * listener fits again after the next layout pass. Pronunciation is wrapped in slashes and
         * parsed as HTML, so abc shows as /abc/, and a blank one clears the text. A null audio
         * item hides the speaker.
         */
        private void setWord(String word, String pronunciation, DownloadItem audioItem) {

            wordText.setText(word);
            if (pronunciationText.getWidth() != 0) {
                refreshPronunciationLayout();
            }
            pronunciationText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            if (StringUtils.isNotBlank(pronunciation)) {
                pronunciationText.setText(Html.fromHtml("/" + pronunciation + "/"));
            } else {
                pronunciationText.setText("");
            }
            currentAudio = audioItem;
            if (audioItem == null) {
                speakerView.setVisibility(View.GONE);
            } else {
                speakerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Removes itself on its first call, so each registration triggers only one refit.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pronunciationText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                refreshPronunciationLayout();
            }
        };

        // 音标放不下时移到单词下方
        private void refreshPronunciationLayout() {
            // Appends one W to the measured text as extra room. The pronunciation ends at
            // leftMargin plus that width, and it stays beside the word only if that end plus the
            // word's width is less than the parent's width. Example: a margin of 10 and a text
            // width of 90 give an end of 100; with a word 150 wide, a parent 300 wide keeps the
            // default (250 < 300), while a parent 240 wide moves it below.
            String pronunciationString = pronunciationText.getText().toString() + "W";
            Rect rect = new Rect();
            pronunciationText.getPaint().getTextBounds(pronunciationString, 0, pronunciationString.length(), rect);
            int pronunciationWidth = rect.width();
            int pronunciationEnd = defaultParams.leftMargin + pronunciationWidth;
            ViewGroup parent = (ViewGroup)pronunciationText.getParent();
            RelativeLayout.LayoutParams newParams;
            if (pronunciationEnd + wordText.getWidth() < parent.getWidth()) {
                newParams =  defaultParams;
            } else {
                newParams = shiftedParams;
            }
            // Params are only set when they change, so an unchanged placement triggers no new
            // layout request.
            if (newParams != pronunciationText.getLayoutParams()) {
                pronunciationText.setLayoutParams(newParams);
            }
        }

        //设置发音按钮播放状态
        private void setSpeakerPlaying(boolean playing) {
            // Playing loads a new wave animation and starts it; not playing shows the static first
            // wave frame. In both cases a running animation is stopped before its drawable is
            // replaced.
            if (playing) {
                Drawable d = speakerView.getDrawable();
                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).stop();
                }
                AnimationDrawable ad = (AnimationDrawable) (getActivity().getResources().getDrawable(R.drawable.bg_pronounce_wave));
                speakerView.setImageDrawable(ad);
                ad.start();
            } else {
                Drawable d = speakerView.getDrawable();
                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).stop();
                }
                Drawable da = getActivity().getResources().getDrawable(R.drawable.ic_pronounce_wave0);
                speakerView.setImageDrawable(da);
            }
        }
    }


    //普通释义
    private class NormalDefinitionSection {
        private TextView definitionText;
        NormalDefinitionSection() {
            definitionText = (TextView)getActivity().findViewById(R.id.phrase_detail_normal_definition);
        }

        /**
         * Blank text leaves the previous definition in place; setDetail only calls this with
         * non-blank text.
         */
        private void setDefinition(String definition) {
            if (StringUtils.isNotBlank(definition)) {
                definitionText.setText(definition);
            }
        }
        private void setDefinitionVisible(boolean visible) {
            if (visible) {
                definitionText.setVisibility(View.VISIBLE);
            } else {
                definitionText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the first Collins sense and, behind a toggle button, the remaining senses. The
     * button's activated state records whether the extra senses are expanded.
     */
    private class CollinsSection {

        private TextView collinsEnText;
        private TextView collinsCnText;
        private TextView collinsMoreButton;
        private LinearLayout otherCollinsContainer;
        private Typeface typeface;

        private CollinsSection() {
            typeface = TypefaceCache.getTypeface(getActivity(), "NotoSans-Regular.otf");
            collinsEnText = (TextView) getActivity().findViewById(R.id.phrase_detail_collins_definition_en_top);
            collinsEnText.setTypeface(typeface);
            collinsCnText = (TextView) getActivity().findViewById(R.id.phrase_detail_collins_definition_cn_top);
            collinsMoreButton = (TextView) getActivity().findViewById(R.id.phrase_detail_collins_more);
            otherCollinsContainer = (LinearLayout) getActivity().findViewById(R.id.phrase_detail_collins_other_definitions_container);
            collinsMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activated flag is the toggle state: when not activated, a tap expands
                    // the list and relabels the button to collapse; when activated, a tap
                    // collapses it back.
                    if (!view.isActivated()) {
                        otherCollinsContainer.setVisibility(View.VISIBLE);
                        collinsMoreButton.setActivated(true);
                        collinsMoreButton.setText("收起");
                    } else {
                        otherCollinsContainer.setVisibility(View.GONE);
                        collinsMoreButton.setActivated(false);
                        collinsMoreButton.setText("展开全部");
                    }
                }
            });
        }

        /**
         * A null sense leaves the block unchanged. English definitions are parsed as HTML and the
         * Chinese ones are set as they are. With other senses the block is reset to collapsed and
         * one row is inflated per sense; with none, the button is hidden.
         */
        private void setCollins(PhraseDetailView.DetailData.Sense sense, List<PhraseDetailView.DetailData.Sense> otherSenses) {
            if (sense == null) {
                return;
            }

            collinsEnText.setText(Html.fromHtml(sense.definition));
            collinsCnText.setText(sense.cnDefinition);
            if (otherSenses == null || otherSenses.isEmpty()) {
                collinsMoreButton.setVisibility(View.GONE);
            } else {
                collinsMoreButton.setVisibility(View.VISIBLE);
                otherCollinsContainer.setVisibility(View.GONE);
                collinsMoreButton.setActivated(false);
                collinsMoreButton.setText("展开全部");
                // Rows from the previous entry are removed before adding, so repeated calls never
                // duplicate them.
                otherCollinsContainer.removeAllViews();
                for (PhraseDetailView.DetailData.Sense otherSense : otherSenses) {
                    View sectionView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_phrase_other_collins,
                            otherCollinsContainer, false);
                    TextView enText = (TextView) sectionView.findViewById(R.id.other_collins_en);
                    TextView cnText = (TextView) sectionView.findViewById(R.id.other_collins_cn);
                    ImageView triangle = (ImageView) sectionView.findViewById(R.id.other_collins_top);
                    enText.setTypeface(typeface);
                    enText.setText(Html.fromHtml(otherSense.definition));
                    cnText.setText(otherSense.cnDefinition);
                    // The pointer image is hidden in every extra row.
                    triangle.setVisibility(View.GONE);
                    otherCollinsContainer.addView(sectionView);
                }
            }
        }

        /**
         * Showing reveals only the top sense, and the more button and container keep the state
         * setCollins gave them. Hiding covers all four views.
         */
        private void setCollinsVisible(boolean visible) {
            if (visible) {
                collinsEnText.setVisibility(View.VISIBLE);
                collinsCnText.setVisibility(View.VISIBLE);
            } else {
                collinsEnText.setVisibility(View.GONE);
                collinsCnText.setVisibility(View.GONE);
                collinsMoreButton.setVisibility(View.GONE);
                otherCollinsContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fills one container with example rows, each with English text whose words can be tapped, its
     * translation and a speaker button. Subclasses only choose the container, and getContainer
     * looks it up anew on every call.
     */
    private abstract class ExampleSection {

        /**
         * Speakers of the rows currently shown; the list is cleared on every setExamples call.
         */
        private List<ImageView> speakerViews = new ArrayList<>();

        protected abstract ViewGroup getContainer();

        public void setExamples(List<PhraseDetailView.DetailData.ExampleItem> examples) {
            getContainer().removeAllViews();
            speakerViews.clear();
            if (examples == null || examples.isEmpty()) {
                // exampleLabel is shared by both example sections, and setDetail fills the phrase
                // examples before the word examples, so the word-example call decides the label's
                // final visibility.
                exampleLabel.setVisibility(View.GONE);
            } else {
                //设置可见
                exampleLabel.setVisibility(View.VISIBLE);
                boolean hasAnyExampleAudio = false;
                for (int i = 0; i < examples.size(); ++i) {
                    final PhraseDetailView.DetailData.ExampleItem example = examples.get(i);
                    // Null entries are skipped and get no row.
                    if (example == null) {
                        continue;
                    }
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_phrase_example, getContainer(), false);
                    final ImageView speaker = (ImageView) itemView.findViewById(R.id.phrase_learning_example_speaker);
                    final WordSearchingView enExample = (WordSearchingView) itemView.findViewById(R.id.phrase_learning_example_en);
                    TextView cnExample = (TextView) itemView.findViewById(R.id.phrase_learning_example_cn);
                    // Each speaker carries a ValueHolder with an AudioTag, which is replaced below
                    // when the example has audio; the click handler reads it back from the tag.
                    speaker.setTag(new ValueHolder<>(new AudioTag(speaker, example.audio)));
                    speakerViews.add(speaker);
                    enExample.setWordClickable(true);
                    enExample.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
                        @Override
                        public void onWordClick(View view, String word) {

                            // Tapping a word in a different example view clears the previous
                            // view's selection; this view is then remembered and the word is
                            // looked up.
                            if (currentSearchView != null && currentSearchView != view) {
                                currentSearchView.clearSelection();
                            }
                            currentSearchView = (WordSearchingView)view;
                            searchWidget.search(word);
                        }
                    });
                    cnExample.setText(example.translation);
                    enExample.setContent(HighlightFormatter.highlight(example.content));
                    if (example.audio != null) {
                        speaker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v != null && v.getTag() instanceof ValueHolder) {
                                    ValueHolder holder = (ValueHolder) v.getTag();
                                    if (holder != null && holder.getValue() != null) {
                                        // The download animation shows immediately; the player
                                        // listener later swaps it for the playing animation or the
                                        // ready icon.
                                        showDownloadingAnimation(((AudioTag)holder.getValue()).imageRef.get());
                                        //开始播放
                                        playHolder(holder);
                                    }
                                }
                            }
                        });
                        speaker.setTag(new ValueHolder<>(new AudioTag(speaker, example.audio)));
                        speaker.setVisibility(View.VISIBLE);
                        hasAnyExampleAudio = true;
                    } else {
                        // Without audio the speaker becomes INVISIBLE, so it keeps its space and
                        // the row stays aligned with rows that have audio.
                        hideSpeaker(speaker);
                    }
                    getContainer().addView(itemView);
                }
                //修改最后一个item的bottommargin
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getContainer().getChildAt(getContainer().getChildCount() - 1).getLayoutParams();
                // Only the last row loses its bottom margin. This reads the last child, so at
                // least one row must have been added.
                params.bottomMargin = 0;
                // When no example has audio, every speaker is set to GONE so that no row keeps the
                // reserved space.
                if (!hasAnyExampleAudio) {
                    hideAllSpeakers();
                }
            }
        }

        private void hideSpeaker(ImageView speaker) {
            speaker.setVisibility(View.INVISIBLE);
        }

        private void hideAllSpeakers() {
            for (ImageView speaker : speakerViews) {
                speaker.setVisibility(View.GONE);
            }
        }
    }

    //短语例句
    private class PhraseExampleSection extends ExampleSection {

        @Override
        protected ViewGroup getContainer() {
            return (ViewGroup) getActivity().findViewById(R.id.phrase_detail_phrase_container);
        }
    }

    //单词例句
    private class WordExampleSection extends ExampleSection {

        @Override
        protected ViewGroup getContainer() {
            return (ViewGroup) getActivity().findViewById(R.id.phrase_detail_word_example_container);
        }
    }

    /**
     * Shows the root strings as tappable rows, with a title and a divider line that are shown or
     * hidden together with them.
     */
    private class RootsSection {

        private LinearLayout rootsContainer;
        private View rootsLine;
        private TextView rootsTitle;

        public RootsSection() {
            rootsTitle = (TextView) getActivity().findViewById(R.id.phrase_detail_roots_title);
            rootsContainer = (LinearLayout) getActivity().findViewById(R.id.phrase_detail_roots_container);
            rootsLine = getActivity().findViewById(R.id.phrase_detail_roots_line);
        }

        /**
         * Rebuilds the rows in list order. Tapping row i passes i to the listener's
         * onItemSelected, so the second root sends 1.
         */
        private void setRoots(List<String> roots) {
            rootsContainer.removeAllViews();
            for (int i = 0; i < roots.size(); ++i) {
                String root = roots.get(i);
                TextView rootView = ((TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_phrase_roots,
                        rootsContainer, false));
                // The row index is stored in the tag and read back on click. The click is dropped
                // when getEventListener() returns null.
                rootView.setTag(i);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getEventListener() != null) {
                            int position = (int)view.getTag();
                            getEventListener().onItemSelected(position);
                        }
                    }
                });
                rootView.setText(root);
                rootsContainer.addView(rootView);
            }

            //修改最后一个item的bottommargin
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootsContainer.getChildAt(rootsContainer.getChildCount() - 1).getLayoutParams();
            // Only the last row loses its bottom margin; this needs at least one root, which
            // setDetail ensures.
            params.bottomMargin = 0;
        }

        private void setRootsVisible(boolean visible) {
            if (visible) {
                rootsTitle.setVisibility(View.VISIBLE);
                rootsContainer.setVisibility(View.VISIBLE);
                rootsLine.setVisibility(View.VISIBLE);
            } else {
                rootsTitle.setVisibility(View.GONE);
                rootsContainer.setVisibility(View.GONE);
                rootsLine.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the affix path text with its title and divider line; the three views are always shown
     * or hidden together.
     */
    private class AffixesSection {

        private TextView affixesText;
        private View affixesLine;
        private TextView affixesTitle;

        public AffixesSection() {
            affixesTitle = (TextView) getActivity().findViewById(R.id.phrase_detail_affixes_title);
            affixesText = (TextView) getActivity().findViewById(R.id.phrase_detail_affixes);
            affixesLine = getActivity().findViewById(R.id.phrase_detail_affixes_line);
            affixesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getEventListener() != null) {
                        // The click is dropped when getEventListener() returns null.
                        getEventListener().onNext();
                    }
                }
            });
        }

        private void setAffixesText(String affixesText) {
            this.affixesText.setText(affixesText);
        }

        private void setAffixesVisible(boolean visible) {
            if (visible) {
                affixesTitle.setVisibility(View.VISIBLE);
                affixesText.setVisibility(View.VISIBLE);
                affixesLine.setVisibility(View.VISIBLE);
            } else {
                affixesTitle.setVisibility(View.GONE);
                affixesText.setVisibility(View.GONE);
                affixesLine.setVisibility(View.GONE);
            }
        }
    }

    //--------------------------
    private class AudioTag {

        /**
         * The icon is held weakly so that the tag or a pending playback callback does not keep it
         * alive. get() can return null, which every icon method ignores.
         */
        WeakReference<ImageView> imageRef;
        DownloadItem audio;

        AudioTag(ImageView imageView, DownloadItem audioItem) {
            this.imageRef = new WeakReference<>(imageView);
            this.audio = audioItem;
        }
    }
}
