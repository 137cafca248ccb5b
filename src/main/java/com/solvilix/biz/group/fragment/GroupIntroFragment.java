/*
 * Shows the introduction for one kind of group being created and reports the continue button
 * through a callback. newInstance stores the create type by ordinal. onCreateView maps it back and
 * fills the description and notice fields with text whose numbers or names are highlighted. A
 * click reaches the callback only after setCallback has supplied one and while the activity is
 * alive.
 */
package com.solvilix.biz.group.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.biz.AppResources;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.group.constant.GroupCreateType;

public class GroupIntroFragment extends BizBase implements View.OnClickListener {

    private TextView descriptionText;
    private TextView noticeText;
    private Callback2 callback;

    public static GroupIntroFragment newInstance(GroupCreateType type) {
        GroupIntroFragment fragment = new GroupIntroFragment();
        Bundle bundle = new Bundle();
        // Stored as the enum ordinal, so reordering GroupCreateType's constants changes which
        // intro an existing argument selects.
        bundle.putInt("create_group_type", type.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(AppResources.Layout2.biz_group_fragment_group_introduce, container, false);

        descriptionText = (TextView) view.findViewById(AppResources.Id.description);
        noticeText = (TextView) view.findViewById(AppResources.Id.notice);

        Button continueButton = (Button) view.findViewById(AppResources.Id.continue_button);
        continueButton.setOnClickListener(this);

        final GroupCreateType createType = GroupCreateType.fromInt(getArguments().getInt("create_group_type"));
        // Any other type leaves the texts as inflated from the layout.
        switch (createType) {
            case CREATE_CLASS_GROUP:
                showClassGroupIntro();
                break;
            case CREATE_PRIVATE_GROUP:
                showPrivateGroupIntro();
                break;
            case CREATE_PUBLIC_GROUP:
                showPublicGroupIntro();
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * 公开小组的介绍
     */
    private void showPublicGroupIntro() {
        // getDimension returns pixels as a float. The cast drops the fraction, so 30.75 becomes
        // 30, and AbsoluteSizeSpan reads the int as pixels.
        final int textSize = (int) getResources().getDimension(AppResources.Dimen.textsize22);
        SpannableStringBuilder builder = buildSpannable("新创建的公开小组最多能容纳 ");
        final SpannableString maxPersonCount = highlightText("20", textSize);
        builder.append(maxPersonCount).append(" 人，打卡率超过 ");
        final SpannableString percent = highlightText("85%", textSize);
        // The finished text reads 新创建的公开小组最多能容纳 20 人，打卡率超过 85% 后可以扩招．, with 20 and 85% enlarged
        // and colored.
        builder.append(percent).append(" 后可以扩招．");
        descriptionText.setText(builder);
    }

    /**
     * 私密小组的介绍
     */
    private void showPrivateGroupIntro() {
        descriptionText.setText("私密小组是为好友提供的私人学习场所，一旦建立就不能转为公开，且不可扩建．");
        int textSize = (int) getResources().getDimension(AppResources.Dimen.textsize22);
        SpannableStringBuilder builder = buildSpannable("（可容纳 ")
                .append(highlightText("15", textSize)).append(" 人）");
        noticeText.setText(builder);
        noticeText.setVisibility(View.VISIBLE);
    }

    /**
     * 班级小组的介绍
     */
    private void showClassGroupIntro() {
        // Starts empty so the highlighted name comes first and the plain sentence is appended
        // after it.
        SpannableStringBuilder builder = buildSpannable("");
        builder.append(highlightText("星知班级", (int) getResources().getDimension(AppResources.Dimen.textsize19)))
                .append("是比星知小组更强大的学习管理系统．感兴趣的老师可以发邮件和我们联系，创建你的班级．");
        descriptionText.setText(builder);
        noticeText.setVisibility(View.VISIBLE);
        noticeText.setText("邮箱：contact@xingzhi.example");
    }

    private SpannableStringBuilder buildSpannable(String text) {
        return new SpannableStringBuilder(text);
    }

    /**
     * Wraps the text in a color span and a size span that cover its whole length.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next to it from taking on the highlight, which
     * is why the builders can append plain strings afterwards.
     */
    private SpannableString highlightText(String text, int textSize) {
        final SpannableString targetString = new SpannableString(text);
        final int color = getResources().getColor(AppResources.Color2.biz_group_color_298_green_186_green);
        targetString.setSpan(new ForegroundColorSpan(color), 0, targetString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetString.setSpan(new AbsoluteSizeSpan(textSize), 0, targetString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return targetString;
    }

    @Override
    public void onClick(View view) {
        // Only the continue button registers this listener, so any click here means continue.
        if (callback != null && isActivityAlive()) {
            callback.onContinue();
        }
    }

    /**
     * Implemented by the host to move on from the intro, and supplied through setCallback.
     */
    public interface Callback2 {
        void onContinue();
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

}
