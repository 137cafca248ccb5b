/*
 * Acts as the one view the presenter talks to. It combines the start, in-progress and end
 * sub-views and a lock view, all found in the same activity layout. The listener set here is
 * passed to every sub-view, so all their buttons reach the same presenter. showState switches
 * between screens, and showLocked and showQuestion alternate while the user answers. The other
 * calls either hand off to a sub-view or start another activity.
 */
package com.solvilix.words.pretest.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.solvilix.biz.common.cview.DialogFactory;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.pretest.presenter.PretestViewListener;
import com.solvilix.words.startup.WordsGuideActivity;
import com.solvilix.words.wordbook.mine.WordbookMineActivity;
import com.solvilix.words.wordbook.other.WordbookSubCategoryActivity;

/**
 * 摸底测试页面.
 */
public class PretestPageView extends AbstractLoadingView<PretestViewListener> implements IPretestView {

    private View skipButton;
    private View tipsView;
    private View lockView;

    private PretestStartView startView;
    private PretestInProgressView inProgressView;
    private PretestEndView endView;

    @Override
    public void setComponent(PretestViewListener component) {
        // Each sub-view keeps its own listener reference and ignores clicks while it has none, so
        // each one must get the same listener here.
        super.setComponent(component);
        startView.setComponent(component);
        inProgressView.setComponent(component);
        endView.setComponent(component);
    }

    public PretestPageView(Activity activity) {
        super(activity);

        lockView = activity.findViewById(R.id.pretest_lock_view);
        skipButton = activity.findViewById(R.id.pretest_skip_btn);
        tipsView = activity.findViewById(R.id.pretest_tips);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSkip();
            }
        });

        // The sub-views look up their layouts in this activity, so the activity's content view
        // must already be set when this constructor runs.
        startView = new PretestStartView(activity);
        inProgressView = new PretestInProgressView(activity);
        endView = new PretestEndView(activity);
    }

    public void showState(Container container) {
        // Every state change hides the lock view first, so it never carries over into a new
        // screen.
        setLockVisible(false);
        switch (container) {
            // RETEST_START differs from START only by hiding the skip button. END and RETEST_END
            // differ only in the end button label: start learning versus switch wordbook.
            case RETEST_START:
                startView.setVisible(true);
                inProgressView.setVisible(false);
                endView.setVisible(false);
                skipButton.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.INVISIBLE);
                break;
            case START:
                startView.setVisible(true);
                inProgressView.setVisible(false);
                endView.setVisible(false);
                skipButton.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.INVISIBLE);
                break;
            case IN_PROGRESS:
                startView.setVisible(false);
                inProgressView.setVisible(true);
                endView.setVisible(false);
                skipButton.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.INVISIBLE);
                break;
            case END:
                startView.setVisible(false);
                inProgressView.setVisible(false);
                endView.setVisible(true);
                skipButton.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                endView.setButtonText("开始学习");
                break;
            case RETEST_END:
                startView.setVisible(false);
                inProgressView.setVisible(false);
                endView.setVisible(true);
                skipButton.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                endView.setButtonText("切换单词书");
                break;
        }
    }

    public void setRetryListener(IPretestView.PretestData data) {
        inProgressView.setRetryListener(data);
    }

    public void showLocked(boolean showAnim) {
        // Records the answer on the progress bar, with the sound when the flag is true, then shows
        // the lock view. The next showQuestion call hides it again.
        inProgressView.showProgress(showAnim);
        setLockVisible(true);
    }

    @Override
    public void showQuestion(int index) {
        inProgressView.showQuestion(index);
        setLockVisible(false);
    }

    private void setLockVisible(boolean visible) {
        lockView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void markOption(int choiceIndex, boolean correct) {
        inProgressView.markOption(choiceIndex, correct);
    }

    @Override
    public void focusPasswordInput() {
        // Opens the guide screen and finishes this activity, so going back does not return to the
        // test.
        getActivity().startActivity(new Intent(getActivity(), WordsGuideActivity.class));
        getActivity().finish();
    }

    @Override
    public void stopAudio() {
        // This sub-view call only stops its audio player.
        inProgressView.focusPasswordInput();
    }

    @Override
    public void openWordbookMine() {
        Intent i = new Intent(getActivity(), WordbookMineActivity.class);
        // CLEAR_TOP reuses an instance of that activity already in the task and removes the
        // activities above it. This activity is not finished here.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(i);
    }

    @Override
    public void openWordbookCategory(long categoryId) {
        getActivity().startActivity(WordbookSubCategoryActivity.createIntent(getActivity(), categoryId));
        // Unlike openWordbookMine, this finishes the test activity after starting the category
        // screen.
        getActivity().finish();
    }

    @Override
    public void showEndNumber(int number) {
        endView.showNumber(number);
    }

    @Override
    protected int getIndicatorViewId() {
        return R.id.indicator_wrapper;
    }

    private void confirmSkip() {
        // Asks the user to confirm before skipping. Only the positive button reaches the listener,
        // through onLearnClicked; cancel just closes the dialog.
        DialogFactory.createBuilder(getActivity())
                .setMessage("跳过评估测试环节，有可能造成学习过程困难，确认要跳过吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("跳过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getComponent() != null) {
                    getComponent().onLearnClicked();
                }
            }
        }).show();
    }

}
