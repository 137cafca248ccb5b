/*
 * Renders a multiple-choice question over five fixed option rows looked up from the activity
 * layout, and reports the first tap back through the event listener. showChoice rebinds the rows
 * for each question and clears the shared answered flag, so only one tap per question counts. Rows
 * 1 to 4 carry the options, and row 5 carries the fixed answer "还没记住", which is never right. A
 * right tap plays a bundled confirmation sound and paints the row green; a wrong tap paints it
 * red.
 */
package com.solvilix.words.phrase.learning.choice.view;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.words.R;
import com.solvilix.words.misc.helper.SoundPlayer;
import com.solvilix.words.phrase.learning.choice.presenter.ChoiceListener;

public class ChoiceViewImpl extends SBMvpView<ChoiceListener> implements ChoiceView {

    private View choiceLayout;
    private TextView contentText;
    private View item1Layout;
    private View item2Layout;
    private View item3Layout;
    private View item4Layout;
    private View item5Layout;
    private boolean answered = false;
    private SoundPlayer audioPlayer;

    /**
     * The layout that holds these ids must already be set on the activity, since every view is
     * looked up once here.
     */
    public ChoiceViewImpl(Activity activity) {
        super(activity);
        audioPlayer = SoundPlayer.getInstance(activity);
        choiceLayout = getActivity().findViewById(R.id.phrase_choice_layout);
        contentText = getActivity().findViewById(R.id.phrase_choice_content);
        contentText.setTypeface(TypefaceCache.getTypeface(activity, "NotoSans-Regular.otf"));
        item1Layout = getActivity().findViewById(R.id.phrase_choice_item_layout1);
        item2Layout = getActivity().findViewById(R.id.phrase_choice_item_layout2);
        item3Layout = getActivity().findViewById(R.id.phrase_choice_item_layout3);
        item4Layout = getActivity().findViewById(R.id.phrase_choice_item_layout4);
        item5Layout = getActivity().findViewById(R.id.phrase_choice_item_layout5);
    }

    @Override
    public void showChoice(ChoiceData data) {
        answered = false;

        getActivity().setTitle("单词测试");

        if (data != null) {
            contentText.setText(data.content);

            // With fewer than four options, the rows keep their previous binding; options past the
            // fourth are ignored.
            if (data.options != null && data.options.size() >= 4) {
                bindOption(item1Layout, 1, data.options.get(0), data.answerIndex == 0);
                bindOption(item2Layout, 2, data.options.get(1), data.answerIndex == 1);
                bindOption(item3Layout, 3, data.options.get(2), data.answerIndex == 2);
                bindOption(item4Layout, 4, data.options.get(3), data.answerIndex == 3);
                bindOption(item5Layout, 5, "还没记住", false);
            }

        }
    }

    @Override
    public void setContentVisible(boolean visible) {
        choiceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the panel also stops any playing sound; showing it leaves audio alone.
        if (!visible && audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void stopAudio() {
        audioPlayer.stop();
    }

    private void bindOption(View layout, final int index, String content, final boolean rightFlag) {
        final ViewGroup container = layout.findViewById(R.id.phrase_choice_item_container);
        TextView select = layout.findViewById(R.id.phrase_choice_item_option);
        TextView word = layout.findViewById(R.id.phrase_choice_item_content);
        final ImageView wrongImg = layout.findViewById(R.id.phrase_choice_item_wrong_img);
        final ImageView rightImg = layout.findViewById(R.id.phrase_choice_item_right_img);

        // 点击地方的背景
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        // Resets the row background to the theme's selectable drawable, which undoes the green or
        // red colour that a tap on a previous question left on the same container; the TypedArray
        // is recycled once the drawable is read.
        TypedArray a = getActivity().obtainStyledAttributes(attrs);
        container.setBackground(a.getDrawable(0));
        a.recycle();

        select.setText(toLetter(index) + ".");
        word.setText(content);


        wrongImg.setVisibility(View.INVISIBLE);
        rightImg.setVisibility(View.INVISIBLE);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // answered is shared by all five rows, so after the first tap every row ignores
                // clicks until showChoice runs again; the listener hears of the pick before the
                // marks and colours change.
                if (!answered) {
                    answered = true;
                    if (getEventListener() != null) {
                        getEventListener().onOptionSelected(index, rightFlag);
                    }

                    wrongImg.setVisibility(rightFlag ? View.INVISIBLE : View.VISIBLE);
                    rightImg.setVisibility(rightFlag ? View.VISIBLE : View.INVISIBLE);
                    if (rightFlag) {
                        finishRefresh();
                        v.setBackgroundColor(getActivity().getResources().getColor(R.color.color_ddc_gray_343_green));
                    } else {
                        v.setBackgroundColor(getActivity().getResources().getColor(R.color.color_ebb_red_433_red));
                    }
                }
            }
        });
    }

    /**
     * Maps a 1-based row number to an uppercase letter by character code: 1 + 64 = 65 gives A, and
     * 5 gives E.
     */
    private String toLetter(int index) {
        return String.valueOf((char) (index + 64));
    }

    private void finishRefresh() {
        MediaRequest request = new MediaRequest.Builder()
                .setAssetName("correct.m4a")
                .build();
        audioPlayer.playMedia(request);
    }

}
