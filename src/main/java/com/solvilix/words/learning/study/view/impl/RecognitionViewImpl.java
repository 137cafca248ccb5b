/*
 * Builds the recognition study card: a scrollable layout holding a word widget, a control widget
 * and five answer sections (root, example, English definition, Chinese definition and a simple
 * translation). The constructor inflates and looks up the views, sets typefaces, wires the click
 * forwarding and then hides every answer section. The presenter fills the section texts through
 * the show methods and reveals sections either by setStatus codes or by the four visibility
 * setters, which also scroll to the bottom. Clicks are passed to getListener() only when it is
 * non-null. The green control button is routed according to isMeaningMode, which
 * setRecognitionMode sets. finishRefresh drops both widgets, and from then on the null-checked
 * widget methods do nothing.
 */
package com.solvilix.words.learning.study.view.impl;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.misc.image.AnimationSwitcher;
import com.solvilix.words.R;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.learning.movie.highlight.VocabHighlighter;
import com.solvilix.words.learning.study.presenter.listener.RecognitionEventListener;
import com.solvilix.words.learning.study.view.IRecognitionView;
import com.solvilix.words.learning.study.widget.StudyControlWidget;
import com.solvilix.words.learning.study.widget.WordWidget;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RecognitionViewImpl extends SBMvpView<RecognitionEventListener> implements View.OnClickListener, IRecognitionView {

    private final View rootView;

    private final NestedScrollView scrollView;
    private final ViewGroup wordContainer;
    private final ViewGroup rootContainer;
    private final ViewGroup exampleContainer;
    private final ViewGroup enDefContainer;
    private final ViewGroup cnDefContainer;
    private final View simpleContainer;
    private final TextView simpleCnDefText;
    private final ViewGroup controlContainer;

    private WordWidget wordWidget;
    private StudyControlWidget controlWidget;

    private TextView rootNameText;
    private TextView rootCnDefText;
    private TextView rootEnDefText;

    private TextView exampleEnText;
    private ImageView examplePlayView;
    private AnimationSwitcher exampleAudioHelper;

    private TextView enDefText;
    private TextView cnDefText;

    /**
     * Set by setRecognitionMode; chooses which listener method the green control button calls.
     */
    private boolean isMeaningMode;

    /**
     * Fetched once here because initViews applies them to several texts.
     */
    private final Typeface boldTypeface;
    private final Typeface regularTypeface;
    private final int greenColor;

    public RecognitionViewImpl(Activity activity) {
        super(activity);

        // Inflated with no parent; the caller must attach getContentView() to show it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_study_recognition, null);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.study_recognition_scrollview);
        wordContainer = (ViewGroup) rootView.findViewById(R.id.study_recognition_container_word_widget);
        rootContainer = (ViewGroup) rootView.findViewById(R.id.study_recognition_container_root);
        exampleContainer = (ViewGroup) rootView.findViewById(R.id.study_recognition_container_example);
        enDefContainer = (ViewGroup) rootView.findViewById(R.id.study_recognition_container_en_def);
        cnDefContainer = (ViewGroup) rootView.findViewById(R.id.study_recognition_container_cn_def);
        simpleContainer = rootView.findViewById(R.id.study_recognition_container_simple);
        rootView.findViewById(R.id.study_recognition_tv_repeal).setOnClickListener(this);
        simpleCnDefText = (TextView) rootView.findViewById(R.id.study_recognition_tv_simple_cn_def);
        controlContainer = (ViewGroup) rootView.findViewById(R.id.study_recognition_container_control);

        // The widget builds its own view tree, which is added into the placeholder container.
        wordWidget = new WordWidget.Builder(activity).build();
        wordContainer.addView(wordWidget.getRootView());

        controlWidget = new StudyControlWidget(activity, controlContainer);

        boldTypeface = TypefaceCache.getTypeface(activity, "Roboto-Medium.otf");
        regularTypeface = TypefaceCache.getTypeface(activity, "Roboto-Regular.otf");
        greenColor = ContextCompat.getColor(activity, R.color.color_2ba_green_186_green);

        // Typefaces are assigned above because initViews uses them. hideAnswer runs last so the
        // card starts with every answer section GONE.
        initViews();
        bindListeners();
        hideAnswer();
    }

    private void initViews() {
        initRootView();
        initExampleView();
        initEnDefView();
        initCnDefView();
    }

    private void initCnDefView() {
        cnDefText = (TextView) rootView.findViewById(R.id.tv_def_cn);
    }

    private void initEnDefView() {
        enDefText = (TextView) rootView.findViewById(R.id.tv_def_en);
        enDefText.setTypeface(regularTypeface);
    }

    private void initExampleView() {
        exampleEnText = (TextView) rootView.findViewById(R.id.tv_example_en);
        examplePlayView = (ImageView) rootView.findViewById(R.id.iv_example_play);
        // Drives examplePlayView: playAudio calls startAnimation, startTimer calls
        // showStaticImage, and showKeyboard sets the loading icon.
        exampleAudioHelper = new AnimationSwitcher(getActivity(), R.drawable.icon_example_audio_set, R.drawable.icon_example_audio);
        exampleAudioHelper.setTarget(examplePlayView);
        examplePlayView.setOnClickListener(this);
        exampleEnText.setTypeface(regularTypeface);
    }

    private void initRootView() {
        rootNameText = (TextView) rootView.findViewById(R.id.tv_root_name);
        rootNameText.setTypeface(boldTypeface);
        rootCnDefText = (TextView) rootView.findViewById(R.id.tv_root_cn_def);
        rootEnDefText = (TextView) rootView.findViewById(R.id.tv_root_en_def);
        rootEnDefText.setTypeface(regularTypeface);
    }

    private void bindListeners() {
        wordWidget.setListener(new WordWidget.OnAudioClickListener() {
            @Override
            public void onAudioClick() {
                if (getListener() != null) {
                    getListener().onWordAudioClick();
                }
            }
        });

        controlWidget.setListener(new StudyControlWidget.OnControlClickListener() {
            @Override
            public void onSwitchClick() {
                if (getListener() != null) {
                    getListener().onSwitchClick();
                }
            }

            @Override
            public void onKnownClick() {
                if (getListener() != null) {
                    getListener().onKnownClick();
                }
            }

            @Override
            public void onUnknownClick() {
                if (getListener() != null) {
                    getListener().onUnknownClick();
                }
            }

            // Mode 17 from setRecognitionMode sends the click to onMeaningModeGreenClick; every
            // other mode uses onGreenClick.
            @Override
            public void onGreenClick() {
                if (getListener() != null) {
                    if (isMeaningMode) {
                        getListener().onMeaningModeGreenClick();
                    } else {
                        getListener().onGreenClick();
                    }
                }
            }
        });
    }

    /**
     * The three values are packed into a WordWidget.Data and rendered.
     */
    @Override
    public void showMeaning(String audio, String phonic, boolean autoPlay) {
        wordWidget.render(new WordWidget.Data(audio, phonic, autoPlay));
    }

    @Override
    public void showRoots(String rootName, String rootCnDef, List<RootsRepresentative> roots) {
        // Joins up to the first five non-null, non-blank words with " | ". Example: ["ab", null, "
        // ", "cd", "ef", "gh"] gives "ab | cd | ef", and "gh" lies past the fifth entry. A null
        // list gives an empty string.
        StringBuilder relatedWords = new StringBuilder();
        if (roots != null) {
            final int len = Math.min(5, roots.size());
            for (int i = 0; i < len; i++) {
                RootsRepresentative r = roots.get(i);
                if (r != null) {
                    String word = r.getWord();
                    if (!StringUtils.isBlank(word)) {
                        if (relatedWords.length() > 0) {
                            relatedWords.append(" | ");
                        }
                        relatedWords.append(word);
                    }
                }
            }
        }
        // Name and Chinese definition are updated only together. If either is blank, both keep
        // their earlier text, while the related-words line below is always replaced.
        if (StringUtils.isNotBlank(rootName) && StringUtils.isNotBlank(rootCnDef)) {
            rootNameText.setText(rootName);
            rootCnDefText.setText(rootCnDef);
        }
        rootEnDefText.setText(relatedWords.toString());
    }

    /**
     * Only exampleHTML and audioVisible affect the view. The example is highlighted in the cached
     * green before it is shown.
     */
    @Override
    public void showChoices(String exampleHTML, String cnDef, boolean mistaken, boolean audioVisible) {
        exampleEnText.setText(VocabHighlighter.highlight(exampleHTML, greenColor));
        exampleEnText.requestLayout();
        examplePlayView.setVisibility(audioVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPhonetic(String word, String phonetic) {
        // The &nbsp; entity keeps a space between word and phonetic that Html.fromHtml would
        // otherwise collapse or allow to wrap.
        enDefText.setText(Html.fromHtml(word + "&nbsp;" + phonetic));
    }

    /**
     * The HTML is parsed into styled text and shown in the Chinese definition view.
     */
    @Override
    public void showWord(String wordHTML) {
        cnDefText.setText(Html.fromHtml(wordHTML));
    }

    /**
     * Each of the four setters toggles one answer section and then scrolls to the bottom so a
     * newly shown section comes into view.
     */
    @Override
    public void setInputEnabled(boolean visible) {
        rootContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void setSubmitEnabled(boolean visible) {
        exampleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void setHintVisible(boolean visible) {
        enDefContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        cnDefContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * The HTML is parsed and shown in the simple section, which only setStatus(20) reveals.
     */
    @Override
    public void showTranslation(String translation) {
        simpleCnDefText.setText(Html.fromHtml(translation));
    }

    /**
     * True only while the root is VISIBLE, which setFocusable(true) produces.
     */
    @Override
    public boolean isAnswerCorrect() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * After this, clearInput, showNext, playSound and setDisplayMode skip their widget calls.
     */
    @Override
    public void finishRefresh() {
        wordWidget = null;
        controlWidget = null;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void setFocusable(boolean value) {
        if (rootView != null) {
            rootView.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only mode 17 enables meaning mode; any other value turns it off.
     */
    @Override
    public void setRecognitionMode(int mode) {
        isMeaningMode = mode == 17;
    }

    @Override
    public void setDisplayMode(int mode) {
        if (controlWidget != null) {
            controlWidget.setMode(mode);
        }
    }

    @Override
    public void clearInput() {
        if (wordWidget != null) {
            wordWidget.showAudioLoading();
        }
    }

    /**
     * Shows the loading icon on the example play button until playAudio or startTimer changes it
     * through exampleAudioHelper.
     */
    @Override
    public void showKeyboard() {
        examplePlayView.setImageResource(R.drawable.icon_audio_load);
    }

    @Override
    public void showNext() {
        if (wordWidget != null) {
            wordWidget.playAudio();
        }
    }

    /**
     * Calls stopAudio on the word widget, and only while it exists.
     */
    @Override
    public void playSound() {
        if (wordWidget != null) {
            wordWidget.stopAudio();
        }
    }

    @Override
    public void playAudio() {
        if (exampleAudioHelper != null) {
            exampleAudioHelper.startAnimation();
        }
    }

    @Override
    public void startTimer() {
        if (exampleAudioHelper != null) {
            exampleAudioHelper.showStaticImage();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.iv_example_play:
                if (getListener() != null) {
                    getListener().onExampleAudioClick();
                }
                break;
            case R.id.study_recognition_tv_repeal:
                if (getListener() != null) {
                    getListener().onRepealClick();
                }
                break;
        }
    }

    /**
     * Collapses all five answer sections; together with setStatus this resets the card between
     * questions.
     */
    @Override
    public void hideAnswer() {
        simpleContainer.setVisibility(View.GONE);
        rootContainer.setVisibility(View.GONE);
        exampleContainer.setVisibility(View.GONE);
        enDefContainer.setVisibility(View.GONE);
        cnDefContainer.setVisibility(View.GONE);
    }

    @Override
    public void setStatus(@Status int status) {
        // Each code from 16 to 20 reveals one section and hides none, so sections add up until
        // hideAnswer runs. Other codes are ignored, and unlike the visibility setters no scrolling
        // is done.
        switch (status) {
            case 16:
                rootContainer.setVisibility(View.VISIBLE);
                break;
            case 17:
                exampleContainer.setVisibility(View.VISIBLE);
                break;
            case 18:
                enDefContainer.setVisibility(View.VISIBLE);
                break;
            case 19:
                cnDefContainer.setVisibility(View.VISIBLE);
                break;
            case 20:
                simpleContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
