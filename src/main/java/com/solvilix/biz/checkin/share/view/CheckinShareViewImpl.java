/*
 * Android view for the check-in share screen: a two-page pager holding a snapshot image and a link
 * preview, matching custom tabs, buttons for four share channels and a help link. The pager's
 * pages are not created here directly; the adapter asks the event listener's getTabView for them,
 * and the listener reads them back through getSnapshotView and finishRefresh. Button clicks and
 * page changes go to the event listener, which is null-checked each time. The presenter calls back
 * with data and with a channel code, and shareByChannel turns that code into one of the channel
 * sender objects.
 */
package com.solvilix.biz.checkin.share.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.http.HttpUrlBuilder;
import com.solvilix.biz.checkin.AppResources;
import com.solvilix.biz.checkin.share.channel.QqShareSender;
import com.solvilix.biz.checkin.share.channel.WeChatFriendSender;
import com.solvilix.biz.checkin.share.channel.WeChatTimelineSender;
import com.solvilix.biz.checkin.share.channel.WeiboSender;
import com.solvilix.biz.checkin.share.data.ShareData;
import com.solvilix.biz.checkin.share.presenter.ShareEventListener;
import com.solvilix.biz.checkin.share2.CheckinShareHelper;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.SolvilixViewPager;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.sns.CornerIconResolver;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.ui.cview.indicator.Indicator;
import com.solvilix.ui.cview.indicator.IndicatorWrapper2;

import org.apache.commons.lang.StringUtils;

public class CheckinShareViewImpl extends SBMvpView<ShareEventListener>
    implements CheckinShareView {

  /**
   * Passed unchanged to every channel sender.
   */
  private CheckinShareHelper checkinInfo;
  private TabLayout tabLayout;
  private SolvilixViewPager viewPager;

  private TabAdapter tabAdapter;
  private View detailButton;
  private View wechatButton;
  private View weiboButton;
  private View qzoneButton;
  private View momentsButton;

  /**
   * Glide request manager tied to the activity; the link panel uses it to load the icon URL.
   */
  private final RequestManager glide;
  private SnapshotPanel snapshotPanel;
  private LinkPanel linkPanel;
  private Indicator indicator2;
  /**
   * Holds the data from the most recent shareByChannel call.
   */
  private ShareData shareData;

  public CheckinShareViewImpl(Activity activity, CheckinShareHelper checkinInfo) {
    super(activity);
    // findViews must run first, because it assigns viewPager and the buttons that
    // bindClickListeners and setCurrentItem use.
    findViews(activity);
    bindClickListeners();
    this.checkinInfo = checkinInfo;
    viewPager.setCurrentItem(0);
    glide = Glide.with(getActivity());
    // The panels are built once here and handed out as the pager pages.
    snapshotPanel = new SnapshotPanel();
    linkPanel = new LinkPanel();
    // Indicator wrapped around the activity, which findIndicatorView returns.
    indicator2 = IndicatorWrapper2.wrapActivity(getActivity()).getIndicator();
  }

  @Override protected Indicator findIndicatorView() {
    return indicator2;
  }

  private void bindClickListeners() {
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int i, float v, int i1) {

      }

      @Override public void onPageSelected(int pos) {
        // Dim every tab except the selected one.
        if (tabLayout != null) {
          int count = tabLayout.getTabCount();
          for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            try {
              View customView = null;
              if (tab != null) {
                customView = tab.getCustomView();
              }
              // An unselected tab is set to half alpha and the selected one to full alpha. Because
              // of the return below, the first tab without a custom view ends the whole method,
              // and the listener is then not notified.
              if (customView != null) {
                if (i != pos) {
                  customView.setAlpha(0.5F);
                } else {
                  customView.setAlpha(1.0F);
                }
              } else {
                return;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        // Passing the position on lets the presenter track whether the link tab is selected.
        if (getEventListener() != null) {
          getEventListener().onPageSelected(pos);
        }
      }

      @Override public void onPageScrollStateChanged(int i) {

      }
    });

    detailButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The help page path is made absolute and opened in the in-app web page activity with the
        // default handler.
        String url = HttpUrlBuilder.getAbsoluteUrl("/checkin/share/help/");
        Intent intent = new WebPageIntentBuilder(getActivity()).setUrl(url)
            .setHandler(DefaultWebViewListener.class)
            .build();
        getActivity().startActivity(intent);
      }
    });

    momentsButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (getEventListener() != null) {
          getEventListener().onMomentsClick();
        }
      }
    });

    wechatButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (getEventListener() != null) {
          getEventListener().onWechatClick();
        }
      }
    });

    weiboButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (getEventListener() != null) {
          getEventListener().onWeiboClick();
        }
      }
    });

    qzoneButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (getEventListener() != null) {
          getEventListener().onQzoneClick();
        }
      }
    });
  }

  private void findViews(Activity activity) {
    viewPager = (SolvilixViewPager) activity.findViewById(AppResources.id.biz_checkin_viewpager);
    tabLayout = (TabLayout) activity.findViewById(AppResources.id.biz_checkin_tablayout);
    detailButton = activity.findViewById(AppResources.id.biz_checkin_share_detail);
    momentsButton = activity.findViewById(AppResources.id.biz_checkin_share_wechat_moments);
    wechatButton = activity.findViewById(AppResources.id.biz_checkin_share_wechat);
    weiboButton = activity.findViewById(AppResources.id.biz_checkin_share_weibo);
    qzoneButton = activity.findViewById(AppResources.id.biz_checkin_share_qzone);
    tabAdapter = new TabAdapter();
    viewPager.setAdapter(tabAdapter);
    // Fixed mode with fill gravity gives the two tabs equal shares of the width.
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, so the loop
    // below finds two tabs and gives each one a custom view.
    tabLayout.setupWithViewPager(viewPager);
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      View tabView = tabAdapter.createTabView(i);
      // Only tab 0 starts at full alpha, which matches the pager's initial item; the other tab
      // starts at half alpha, as onPageSelected would set it.
      if (i != 0) {
        tabView.setAlpha(0.5F);
      }
      if (tab != null) {
        tab.setCustomView(tabView);
      }
    }
  }

  @Override public View getSnapshotView() {
    return snapshotPanel.getRoot();
  }

  /**
   * Supplies the link panel's root as pager page 1 through the presenter's getTabView.
   */
  @Override public View finishRefresh() {
    return linkPanel.getRoot();
  }

  @Override public void setSnapshotPath(String path) {
    snapshotPanel.setImage(path);
  }

  @Override public void setLinkInfo(String iconUrl, String topic, String message) {
    linkPanel.bind(iconUrl, topic, message);
  }

  @Override public void onDataLoaded() {
    dismissLoading();
  }

  @Override
  public void shareByChannel(int channel, boolean linkSelected, ShareData data, String snapshot) {
    {
      // The fields of data are read directly, so it must not be null; the presenter checks this
      // before calling.
      shareData = data;
      String title = data.title;
      String topic = data.topic;
      String desc = data.description;
      // A blank description falls back to a fixed default text.
      if (StringUtils.isBlank(desc)) {
        desc = "英语很难学，我们有方法。坚持不容易，请一道前行。示例学堂。";
      }
      String shareImg = data.imageUrl;
      showLoading();

      // Codes 16 and 17 use the link constructor (title, image, description and URL) when the link
      // tab is selected, and the snapshot-path constructor otherwise. Code 18 always sends the
      // topic, title, URL and snapshot, and code 19 always sends the link content. Any other code
      // sends nothing, although loading has already been shown.
      switch (channel) {
        case 16:
          if (linkSelected) {
            new WeChatFriendSender((BizActivity) getActivity(), data.date, title, shareImg, desc,
                data.wechatUrl, checkinInfo).share();
          } else {
            new WeChatFriendSender((BizActivity) getActivity(), data.date, data.wechatUrl, snapshot,
                checkinInfo).share();
          }
          break;
        case 17:
          if (linkSelected) {
            new WeChatTimelineSender((BizActivity) getActivity(), data.date, title, shareImg, desc,
                data.wechatUserUrl, checkinInfo).share();
          } else {
            new WeChatTimelineSender((BizActivity) getActivity(), data.date, data.wechatUserUrl,
                snapshot, checkinInfo).share();
          }
          break;
        case 18:
          new WeiboSender((BizActivity) getActivity(), data.date, topic, title, data.weiboUrl,
              snapshot, checkinInfo).share();
          break;
        case 19:
          new QqShareSender((BizActivity) getActivity(), title, shareImg, desc, data.qzoneUrl,
              checkinInfo).share();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Link tab page: an icon and a one-line summary in the form "#topic# message".
   */
  private final class LinkPanel {
    private View root;
    private ImageView iconView;
    private TextView summaryView;

    LinkPanel() {
      root = LayoutInflater.from(getActivity()).inflate(AppResources.layout.biz_checkin_layout_link, null);
      iconView = (ImageView) root.findViewById(AppResources.id.biz_checkin_share_iv_link_icon);
      summaryView =
          (TextView) root.findViewById(AppResources.id.biz_checkin_share_tv_link_summary);
    }

    View getRoot() {
      return root;
    }

    void bind(String iconUrl, String topic, String message) {
      // A blank icon URL falls back to a local corner icon resource; otherwise the image is loaded
      // asynchronously from the URL.
      if (StringUtils.isBlank(iconUrl)) {
        int cornerIcon = CornerIconResolver.getCornerIconRes(getActivity());
        iconView.setImageResource(cornerIcon);
      } else {
        ImageLoader.from(glide).target(iconView).url(iconUrl).start();
      }
      // For example, topic "Day 30" and message "Done" give "#Day 30# Done". A null topic or
      // message is printed as "null".
      summaryView.setText(String.format("#%s# %s", topic, message));
    }
  }

  /**
   * Snapshot tab page: an ImageView that shows a local image file.
   */
  private final class SnapshotPanel {
    private View root;
    private ImageView imageView;

    SnapshotPanel() {
      root = LayoutInflater.from(getActivity()).inflate(AppResources.layout.biz_checkin_layout_snapshot, null);
      imageView = (ImageView) root.findViewById(AppResources.id.biz_checkin_share_iv_snapshot);
    }

    View getRoot() {
      return root;
    }

    void setImage(String path) {
      // A blank path leaves the current image in place. decodeFile returns null for a file it
      // cannot decode, and passing that null clears the ImageView.
      if (StringUtils.isNotBlank(path)) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
      }
    }
  }

  /**
   * Pager adapter for the two pages. The titles and icons are indexed by positions 0 and 1, which
   * matches getCount.
   */
  private class TabAdapter extends PagerAdapter {

    private String[] titles = new String[] { "图片分享", "链接分享" };
    private int[] icons = new int[] {
        AppResources.drawable.biz_checkin_icon_share_type_img_gray,
        AppResources.drawable.biz_checkin_icon_share_type_link_gray
    };

    /**
     * Pages come from the event listener, so with no listener set, or for a position the listener
     * does not handle, this returns null and adds nothing.
     */
    @Override public Object instantiateItem(ViewGroup container, int position) {
      View tabView = null;
      if (getEventListener() != null) {
        tabView = getEventListener().getTabView(position);
      }
      if (tabView != null) {
        container.addView(tabView);
      }
      return tabView;
    }

    @Override public int getCount() {
      return 2;
    }

    @Override public CharSequence getPageTitle(int position) {
      return titles[position];
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison is
     * enough.
     */
    @Override public boolean isViewFromObject(View view, Object o) {
      return view == o;
    }

    public View createTabView(int position) {
      // Each tab gets its own inflated view, with the title and a left-side icon for its position.
      View customTabView = LayoutInflater.from(getActivity()).inflate(AppResources.layout.biz_checkin_layout_tab_item, null);
      TextView textView = (TextView) customTabView.findViewById(AppResources.id.tv_tab_label);
      textView.setText(titles[position]);
      textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), icons[position]), null, null, null);
      return customTabView;
    }
  }
}
