/*
 * Shows up to three campaigns from a UserCampaignPage in three fixed ImageViews. bindViews must be
 * called with the inflated root before showPage or hide, because both use the views it looks up.
 * showPage stores the page and binds slots 0 to 2. Each slot loads the campaign's images through
 * Glide with radius 10 and forwards clicks to the presenter's onAdvertClick. Slots with no
 * matching campaign are cleared.
 */
package com.solvilix.words.home.main.standard.view.advert;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaignPage;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.home.main.standard.advert.AdvertCallback;

/**
 * 广告页面的实现
 */
public class AdvertViewImpl extends SBMvpView<AdvertCallback> implements AdvertView {

    private View adRoot;
    private ImageView image0;
    private ImageView image1;
    private ImageView image2;

    private UserCampaignPage campaignPage;
    private RequestManager glide;

    public AdvertViewImpl(Activity activity) {
        super(activity);
        // The RequestManager is tied to this activity's lifecycle.
        glide = Glide.with(activity);
    }

    public void bindViews(View root) {
        adRoot = root.findViewById(R.id.home_main_advert_root);
        image0 = (ImageView) root.findViewById(R.id.iv_ad_0);
        image1 = (ImageView) root.findViewById(R.id.iv_ad_1);
        image2 = (ImageView) root.findViewById(R.id.iv_ad_2);
    }

    @Override
    public void showPage(UserCampaignPage page) {
        // Stored so that getCampaign can index into it for each slot.
        this.campaignPage = page;
        adRoot.setVisibility(View.VISIBLE);

        // 绑定广告信息
        bindAdvert(0);
        bindAdvert(1);
        bindAdvert(2);
    }

    @Override
    public void hide() {
        adRoot.setVisibility(View.GONE);
    }

    private void bindAdvert(int i) {
        final UserCampaign campaign = getCampaign(i);
        final ImageView imageView = getImageView(i);

        // Clearing both the image and the listener keeps an ad from a previous page from staying
        // visible or clickable.
        if (campaign == null) {
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
            return;
        }

        ImageLoader.from(glide).into(imageView)
                .urls(campaign.imageUrls).radius(10f).show();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is read at click time. If none is attached, the click is ignored.
                final AdvertCallback callback = getPresenter();
                if (callback != null) {
                    callback.onAdvertClick(campaign);
                }
            }
        });
    }

    @Nullable
    private UserCampaign getCampaign(int i) {
        // Example: a page with 2 objects gives null for index 2, so slot 2 is cleared.
        if (campaignPage != null && campaignPage.objects != null && campaignPage.objects.size() > i) {
            return campaignPage.objects.get(i);
        }

        return null;
    }

    private ImageView getImageView(int i) {
        if (i == 0) {
            return image0;
        } else if (i == 1) {
            return image1;
        } else if (i == 2) {
            return image2;
        } else {
            // Only indices 0, 1 and 2 map to image slots.
            throw new IllegalArgumentException("invalid index : " + i);
        }
    }
}
