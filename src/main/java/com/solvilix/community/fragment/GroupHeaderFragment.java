/*
 * Header view of a group profile: createView inflates the layout, caches its child views and hooks
 * click listeners for the join button, award area and in-group rank area. The public setters then
 * push text, avatar, visibility, line limits and listeners into those cached views, so they only
 * work after createView has run. loadGroupData shows the indicator and asks the client for the
 * group identified by groupId, passing a GroupLoadCallback that holds this fragment; setGroupId
 * must therefore come first. If the host activity implements GroupCallback it is kept as callback,
 * otherwise callback is null.
 */
package com.solvilix.community.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.base.BaseFragment;
import com.solvilix.community.CommunityClient;
import com.solvilix.community.R;
import com.solvilix.community.util.ImageLoader;

public class GroupHeaderFragment extends BaseFragment<CommunityClient> {

    private ImageView imgAvatar;
    private TextView textTeamName;
    private TextView textChairman;
    private TextView textFoundTime;
    private TextView btnJoin;
    private TextView textRank;
    private TextView textGrowUpPoint;
    private TextView textCheckinPercent;
    private LinearLayout containerAward;
    private LinearLayout containerRankInGroup;
    private TextView textMotto;
    private TextView textDescription;
    private TextView textExpansion;

    /**
     * Stays 0 until setGroupId is called; loadGroupData sends whatever value is here.
     */
    long groupId;
    com.solvilix.biz.group.sdk.group.Group group;

    View rootView;
    /**
     * Null when the host activity does not implement GroupCallback, so every use needs a null
     * check.
     */
    GroupCallback callback;

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The cast is tried directly; a ClassCastException leaves callback null instead of failing
        // attach.
        try {
            callback = (GroupCallback) act;
        } catch (ClassCastException cce) {
            callback = null;
        }
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the returned view is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.biz_item_header_group_profile, container, false);

        // bindViews must run before setListeners, which sets listeners on the views bound there.
        bindViews();
        setListeners();

        return rootView;
    }

    private void bindViews() {
        imgAvatar = (ImageView) rootView.findViewById(R.id.img_group_avatar);
        textTeamName = (TextView) rootView.findViewById(R.id.textview_user_team_name);
        textChairman = (TextView) rootView.findViewById(R.id.textview_chairman);
        textFoundTime = (TextView) rootView.findViewById(R.id.textview_found_time);
        btnJoin = (TextView) rootView.findViewById(R.id.btn_join);
        // The span covers index 0 to 1, only the leading symbol, drawing it at 1.2 times the text
        // size while the rest of the label keeps the normal size.
        SpannableString str = new SpannableString("⊕加入");
        str.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnJoin.setText(str);

        textRank = (TextView) rootView.findViewById(R.id.textview_rank);
        textGrowUpPoint = (TextView) rootView.findViewById(R.id.textview_grow_up_point);
        textCheckinPercent = (TextView) rootView.findViewById(R.id.textview_checkin_percent);
        containerAward = (LinearLayout) rootView.findViewById(R.id.container_award);
        containerRankInGroup = (LinearLayout) rootView.findViewById(R.id.container_rank_in_group);
        textMotto = (TextView) rootView.findViewById(R.id.textview_motto);
        textDescription = (TextView) rootView.findViewById(R.id.textview_description);
        textExpansion = (TextView) rootView.findViewById(R.id.textview_exspansion);
    }

    private void setListeners() {
        // Each listener is given this fragment.
        btnJoin.setOnClickListener(new JoinClickListener(this));
        containerAward.setOnClickListener(new AwardClickListener(this));
        containerRankInGroup.setOnClickListener(new RankClickListener(this));
    }

    final void loadGroupData() {
        showIndicator();
        // getActivity is passed as the context, so this should be called only while the fragment
        // is attached.
        client.loadGroup(getActivity(), groupId, new GroupLoadCallback(this));
    }

    public void setJoinButtonVisible(boolean isVisible) {
        if (isVisible) {
            btnJoin.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the button's space is given back to the layout.
            btnJoin.setVisibility(View.GONE);
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        // Loads the image at avatarUrl into the cached avatar view through ImageLoader.
        ImageLoader.load(getActivity(), imgAvatar, avatarUrl);
    }

    public void setRank(String rank) {
        textRank.setText(rank);
    }

    public void setCheckinPercent(String checkin) {
        textCheckinPercent.setText(checkin);
    }

    public void setGrowUpPoint(String growUpPoint) {
        textGrowUpPoint.setText(growUpPoint);
    }

    public void setTeamName(String teamName) {
        textTeamName.setText(teamName);
    }

    public void setChairman(String chairman) {
        textChairman.setText(chairman);
    }

    public void setMotto(String motto) {
        textMotto.setText(motto);
    }

    public void setDescription(String description) {
        textDescription.setText(description);
    }

    public void setFoundTime(String foundTime) {
        textFoundTime.setText(foundTime);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setExpansionClickListener(View.OnClickListener listener) {
        textExpansion.setOnClickListener(listener);
    }

    /**
     * Together with setExpansionVisible and setExpansionClickListener, lets the caller collapse a
     * long description and offer a tap to expand it.
     */
    public void setDescriptionMaxLines(int maxLines) {
        textDescription.setMaxLines(maxLines);
    }

    public void setExpansionVisible(boolean isVisible) {
        if (isVisible) {
            textExpansion.setVisibility(View.VISIBLE);
        } else {
            textExpansion.setVisibility(View.GONE);
        }
    }


    /**
     * Implemented by the host activity to receive group actions; picked up in onAttach.
     */
    public interface GroupCallback {
        void onGroupAction();
    }
}
