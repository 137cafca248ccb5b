/*
 * Wires the home screen's widgets to its StudyRoomHomeListener and lets the presenter drive them
 * through StudyRoomHomeView. Clicks on the tabs, the tag image and the banner go to the listener,
 * while the post button and the menu's discovery item start activities themselves. The header is
 * inflated once and handed out through getHeaderView, and the list view arrives from outside
 * through bindListView.
 */
package com.solvilix.bay.biz.studyroom.home.view.impl;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomDiscoveryActivity;
import com.solvilix.bay.biz.studyroom.common.mvp.EmptyInfo;
import com.solvilix.bay.biz.studyroom.home.presenter.StudyRoomHomeListener;
import com.solvilix.bay.biz.studyroom.home.view.StudyRoomHomeView;
import com.solvilix.bay.biz.studyroom.postwrite.activity.StudyRoomPostWriteActivity;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.distry.DeskmateUserInfo;

import java.util.List;

/**
 * The study room home's views: four tabs over the post list (all, following, mine) and the
 * messages, the feed's header with the top tag and the deskmate banner, and the post button.
 * The first tab opens once the screen is laid out.
 */
public class StudyRoomHomeViewImpl extends SBMvpView<StudyRoomHomeListener> implements StudyRoomHomeView {

    /**
     * Holds the tabs in index order; messagesTab is the fourth entry, so its index 3 falls to
     * selectTab's default branch.
     */
    private final TextView[] tabs;
    private final TextView messagesTab;
    private final View postButton;
    private final RelativeLayout container;
    private final View headerView;
    private final ImageView tagImage;
    private final TextView bannerText;

    public StudyRoomHomeViewImpl(Activity activity) {
        super(activity);
        container = (RelativeLayout) activity.findViewById(R.id.container);
        messagesTab = (TextView) activity.findViewById(R.id.tab_messages);
        tabs = new TextView[]{(TextView) activity.findViewById(R.id.tab_all),
                (TextView) activity.findViewById(R.id.tab_following),
                (TextView) activity.findViewById(R.id.tab_mine), messagesTab};
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of the loop index is needed because the anonymous listener cannot
            // capture the changing i.
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        postButton = activity.findViewById(R.id.btn_studyroom_home_post);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the post writer directly, without going through the listener, and passes
                // null as createIntent's second argument.
                getActivity().startActivity(StudyRoomPostWriteActivity.createIntent(getActivity(), null));
            }
        });
        // Inflated once with no parent, so the layout root's params are ignored until the view is
        // added somewhere; getHeaderView always returns this one instance.
        headerView = LayoutInflater.from(activity).inflate(R.layout.biz_studyroom_layout_studyroom_home_header, null);
        tagImage = (ImageView) headerView.findViewById(R.id.iv_studyroom_home_tag);
        tagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEventListener().showTag();
            }
        });
        bannerText = (TextView) headerView.findViewById(R.id.tv_studyroom_home_banner);
        bannerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEventListener().reloadBanner();
            }
        });
        // Posting defers the first selectTab until the main thread's current work is done. As a
        // result, getEventListener is not called inside the constructor, and a listener set right
        // after construction is already in place.
        container.post(new Runnable() {
            @Override
            public void run() {
                selectTab(0);
            }
        });
    }

    /**
     * Selection is reset on every tab so exactly one ends up selected, and the listener is called
     * even if that tab was already selected. Index 0 shows all posts, 1 the followed users' posts,
     * 2 the user's own posts, and any other index the messages.
     */
    private void selectTab(int tab) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        switch (tab) {
            case 0:
                getEventListener().showAllPosts();
                break;
            case 1:
                getEventListener().showFollowingPosts();
                break;
            case 2:
                getEventListener().showMyPosts();
                break;
            default:
                getEventListener().showMessages();
                break;
        }
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void bindListView(View listView) {
        // MATCH_PARENT in both directions with no rules makes the list fill the container, placed
        // above the children added earlier.
        container.addView(listView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setTagImages(List<String> imageUrls) {
        // A null or empty list starts no load, so whatever the image showed before stays.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            ImageLoader.from(getActivity()).view(tagImage).urls(imageUrls).start();
        }
    }

    @Override
    public void showTags() {
        tagImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTags() {
        tagImage.setVisibility(View.GONE);
    }

    @Override
    public void openTag(StudyRoomTag tag) {
        // The tag's page intent comes from the StudyRoomService in the registry and is built from
        // the tag's id alone.
        getActivity().startActivity(ServiceRegistry.getInstance().get(StudyRoomService.class)
                .createTagIntent(getActivity(), tag.id));
    }

    @Override
    public void showBanner(DeskmateUserInfo deskmate) {
        // The banner is made visible before its text is set. With no deskmate it shows the find
        // text; otherwise it shows the text formatted with the deskmate's nickname.
        bannerText.setVisibility(View.VISIBLE);
        bannerText.setText(deskmate == null ? getActivity().getString(R.string.biz_studyroom_text_home_deskmate_find)
                : getActivity().getString(R.string.biz_studyroom_text_home_deskmate, deskmate.nickname));
    }

    @Override
    public void hideBanner() {
        bannerText.setVisibility(View.GONE);
    }

    @Override
    public void showMessageCount(int count) {
        // The count goes into the tab's own label through a format string; hideMessageCount
        // restores the plain label, and neither method hides the tab.
        messagesTab.setText(getActivity().getString(R.string.biz_studyroom_text_home_tab_messages_count, count));
    }

    @Override
    public void hideMessageCount() {
        messagesTab.setText(R.string.biz_studyroom_text_home_tab_messages);
    }

    @Override
    public void setPostsVisible(boolean visible) {
        postButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public EmptyInfo getFollowingEmptyView() {
        return new EmptyInfo(R.drawable.biz_studyroom_icon_studyroom_no_post,
                getActivity().getString(R.string.biz_studyroom_text_home_no_following), "");
    }

    @Override
    public EmptyInfo getMyPostsEmptyView() {
        return new EmptyInfo(R.drawable.biz_studyroom_icon_studyroom_no_post,
                getActivity().getString(R.string.biz_studyroom_text_profile_user_post_no_content), "");
    }

    @Override
    public void hideLoading() {
        // hideLoading and dismissProgressDialog both end in dismissLoading, so they have the same
        // effect.
        dismissLoading();
    }

    @Override
    public void showError() {
        // showError and showEmpty only stop or hide the indicator; neither shows an error view or
        // an empty view here.
        stopIndicator();
    }

    @Override
    public void showEmpty() {
        hideIndicator();
    }

    @Override
    public void showProgressDialog() {
        showLoading();
    }

    @Override
    public void dismissProgressDialog() {
        dismissLoading();
    }

    @Override
    public void onEnabled() {
        // onEnabled and onDisabled change only the post button's enabled state.
        postButton.setEnabled(true);
    }

    @Override
    public void onDisabled() {
        postButton.setEnabled(false);
    }

    @Override
    public boolean createOptionsMenu(Toolbar toolbar, Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.biz_actionbar_studyroom_home, menu);
        // Returns true once the home menu is inflated, whatever the menu holds.
        return true;
    }

    /** The menu's discovery opens the study room's discovery page. */
    @Override
    public boolean selectOptionsItem(MenuItem item) {
        if (item.getItemId() == R.id.discovery) {
            getActivity().startActivity(StudyRoomDiscoveryActivity.createIntent(getActivity()));
            return true;
        }
        // Any other item is left unhandled, so the caller can pass it on.
        return false;
    }
}
