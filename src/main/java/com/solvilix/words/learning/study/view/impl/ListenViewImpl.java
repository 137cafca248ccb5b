/*
 * Builds the listening panel from an inflated layout: a large audio button, a small audio slot, an
 * English tip block with its own audio button, a Chinese tip line and a control widget. Clicks on
 * the two audio buttons and the four control callbacks are passed to getListener() only when it is
 * non-null. Once the views are laid out, the constructor stores the window y and width of both
 * audio views. animateEnter uses them to shrink the big audio view and slide it onto the small
 * slot, and animateExit snaps it back. The shared animatorSet decides whether dismiss may start
 * the enter animation again.
 */
package com.solvilix.words.learning.study.view.impl;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.common.utils.ViewAnimUtils;
import com.solvilix.biz.misc.image.AnimationSwitcher;
import com.solvilix.words.R;
import com.solvilix.words.learning.study.presenter.listener.ListenPresenter;
import com.solvilix.words.learning.study.view.StudyPanelView;
import com.solvilix.words.learning.study.widget.StudyControlWidget;

public class ListenViewImpl extends SBMvpView<ListenPresenter> implements View.OnClickListener, StudyPanelView {

    /**
     * Pixel widths filled by the posted runnables in the constructor. Both stay 0 until those run,
     * and each animate method returns early on the 0 it depends on.
     */
    private int smallAudioWidth;
    private int audioWidth;

    /**
     * Non-null once animateEnter has run, meaning the big audio view is shrunk. While it is set,
     * dismiss does nothing; animateExit and clearState set it back to null.
     */
    private AnimatorSet animatorSet;
    /**
     * Window x and y from getLocationInWindow; only index 1 (y) is read, to get the vertical
     * offset between the two views.
     */
    private final int[] audioLocation = new int[2];
    private final int[] smallAudioLocation = new int[2];

    private final View rootView;

    private final ViewGroup contentContainer;
    private final ViewGroup controlContainer;

    private final ImageView audioView;
    private final AnimationSwitcher audioHelper;

    private final ImageView smallAudioView;

    private final View enTipLayout;
    private final TextView enTipText;
    private final TextView cnTipText;
    private final ImageView tipAudioView;
    private final AnimationSwitcher tipAudioHelper;

    private StudyControlWidget controlWidget;

    public ListenViewImpl(Activity activity) {
        super(activity);

        // Inflated with no parent, so the panel appears only once the caller adds getPanelView()
        // to a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_study_listen, null);

        contentContainer = (ViewGroup) rootView.findViewById(R.id.study_listen_container);
        controlContainer = (ViewGroup) rootView.findViewById(R.id.study_listen_container_control);

        audioView = (ImageView) rootView.findViewById(R.id.study_listen_iv_audio);
        audioHelper = new AnimationSwitcher(activity, R.drawable.icon_word_study_round_audio_set, R.drawable.icon_word_study_round_audio_big);
        audioHelper.setTarget(audioView);
        audioView.setOnClickListener(this);

        smallAudioView = (ImageView) rootView.findViewById(R.id.study_listen_iv_audio_small);

        enTipLayout = rootView.findViewById(R.id.study_listen_layout_en_tip);
        enTipText = (TextView) rootView.findViewById(R.id.study_listen_tv_en_tip);
        enTipText.setTypeface(TypefaceCache.getTypeface(activity, "Roboto-Regular.otf"));

        cnTipText = (TextView) rootView.findViewById(R.id.study_listen_tv_cn_tip);

        tipAudioView = (ImageView) rootView.findViewById(R.id.study_listen_iv_tip_audio);
        tipAudioHelper = new AnimationSwitcher(activity, R.drawable.icon_example_audio_set, R.drawable.icon_example_audio);
        tipAudioHelper.setTarget(tipAudioView);
        tipAudioView.setOnClickListener(this);

        controlWidget = new StudyControlWidget(activity, controlContainer);
        // Must run after controlWidget is created, since it installs the listener on that
        // instance; a later replacement of controlWidget would not get it.
        bindControlListeners();

        // Position and width are only valid after layout, so the reads are posted to the UI
        // thread's queue instead of being done here.
        audioView.post(new Runnable() {
            @Override
            public void run() {
                audioView.getLocationInWindow(audioLocation);
                audioWidth = audioView.getWidth();
            }
        });

        smallAudioView.post(new Runnable() {
            @Override
            public void run() {
                smallAudioView.getLocationInWindow(smallAudioLocation);
                smallAudioWidth = smallAudioView.getWidth();
            }
        });
    }

    private void bindControlListeners() {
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

            @Override
            public void onGreenClick() {
                if (getListener() != null) {
                    getListener().onGreenClick();
                }
            }
        });
    }

    /**
     * Resets the card to its front look: tips hidden, the small slot kept in layout but invisible,
     * and the big button shown and restored to full size.
     */
    @Override
    public void showBackSide() {
        enTipLayout.setVisibility(View.GONE);
        cnTipText.setVisibility(View.GONE);
        smallAudioView.setVisibility(View.INVISIBLE);
        audioView.setVisibility(View.VISIBLE);
        animateExit();
    }

    /**
     * Starts the shrink only when no enter set exists, so repeated calls do not stack animations.
     */
    @Override
    public void dismiss() {
        if (animatorSet == null) {
            animateEnter();
        }
    }

    /**
     * True exactly while the root is VISIBLE, which setExpanded(true) produces; INVISIBLE from
     * setExpanded(false) gives false.
     */
    @Override
    public boolean isCollapsed() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * After this, setPanelMode becomes a no-op and the next dismiss may run animateEnter again
     * without animateExit resetting the view.
     */
    @Override
    public void clearState() {
        controlWidget = null;
        animatorSet = null;
    }

    @Override
    public View getPanelView() {
        return rootView;
    }

    /**
     * This and hidePanel show the loading icon on the big and tip audio buttons; showPanel,
     * finishRefresh, reset and onPanelClosed then drive the matching AnimationSwitcher.
     */
    @Override
    public void showFrontSide() {
        audioView.setImageResource(R.drawable.icon_audio_load);
    }

    @Override
    public void hidePanel() {
        tipAudioView.setImageResource(R.drawable.icon_audio_load);
    }

    @Override
    public void showPanel() {
        audioHelper.startAnimation();
    }

    @Override
    public void finishRefresh() {
        audioHelper.showStaticImage();
    }

    @Override
    public void reset() {
        tipAudioHelper.startAnimation();
    }

    @Override
    public void onPanelClosed() {
        tipAudioHelper.showStaticImage();
    }

    public void setTipAudioVisible(boolean visible) {
        if (tipAudioView != null) {
            tipAudioView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPanelMode(int mode) {
        if (controlWidget != null) {
            controlWidget.setMode(mode);
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        if (rootView != null) {
            rootView.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * state must be non-null; title and subtitle fill the two tip texts, and selected shows or
     * removes the tip audio button.
     */
    @Override
    public void setCardState(CardState state) {
        enTipText.setText(state.title);
        enTipText.requestLayout();
        cnTipText.setText(state.subtitle);
        setTipAudioVisible(state.selected);
    }

    /**
     * The translation animation runs only on a change from GONE to shown, so calling with true
     * twice does not restart it.
     */
    @Override
    public void setFlipped(boolean fliped) {
        if (fliped && cnTipText.getVisibility() == View.GONE) {
            ViewAnimUtils.animateTranslationY(cnTipText, 0.0f, 1.0f, 200);
        }
        cnTipText.setVisibility(fliped ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rule as setFlipped, applied to the whole English tip block.
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        if (highlighted && enTipLayout.getVisibility() == View.GONE) {
            ViewAnimUtils.animateTranslationY(enTipLayout, 0.0f, 1.0f, 200);
        }
        enTipLayout.setVisibility(highlighted ? View.VISIBLE : View.GONE);
    }

    private void animateExit() {
        // Without a measured small width the scale would be 0, so nothing is done until the posted
        // measurement has run.
        if (audioView == null || smallAudioWidth == 0) {
            return;
        }

        // Example: small width 60, big width 120 and window y of 400 versus 250 give scale 0.5 and
        // offsetY 150.
        final float scale = smallAudioWidth / (audioWidth * 1.0f);
        final int offsetY = smallAudioLocation[1] - audioLocation[1];

        // Only acts when an enter set exists; otherwise the view was never shrunk and needs no
        // reset.
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
            // Jump straight back to the full-size state without keeping the set
            AnimatorSet resetSet = new AnimatorSet();
            resetSet.playTogether(
                    ObjectAnimator.ofFloat(audioView, "scaleX", scale, 1.0f),
                    ObjectAnimator.ofFloat(audioView, "scaleY", scale, 1.0f),
                    ObjectAnimator.ofFloat(audioView, "translationY", offsetY, 0.0f)
            );
            // A zero duration makes the animators jump to their end values, which are the
            // full-size, unshifted state.
            resetSet.setDuration(0);
            resetSet.start();
        }
    }

    private void animateEnter() {
        // Guards the division by audioWidth below.
        if (audioView == null || audioWidth == 0) {
            return;
        }

        final float scale = smallAudioWidth / (audioWidth * 1.0f);
        final int offsetY = smallAudioLocation[1] - audioLocation[1];

        // Kept in the field so dismiss and animateExit can see the view is shrunk.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(audioView, "scaleX", 1.0f, scale),
                ObjectAnimator.ofFloat(audioView, "scaleY", 1.0f, scale),
                ObjectAnimator.ofFloat(audioView, "translationY", 0.0f, offsetY)
        );
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // Any other clicked view is ignored.
        switch (view.getId()) {
            case R.id.study_listen_iv_audio:
                if (getListener() != null) {
                    getListener().onAudioClick();
                }
                break;
            case R.id.study_listen_iv_tip_audio:
                if (getListener() != null) {
                    getListener().onTipAudioClick();
                }
                break;
            default:
                break;
        }
    }

}
