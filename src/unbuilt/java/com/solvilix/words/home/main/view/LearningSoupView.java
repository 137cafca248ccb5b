/*
 * Shows a tappable image strip in an activity layout and opens its link when tapped. On
 * construction it restores the last shown entry from shared preferences so the strip can appear at
 * once. loadSoup then fetches a fresh entry off the main thread and, back on the main thread,
 * either replaces the shown images and cache or clears both and hides the strip. The soupInfo
 * field and the soup_info preference hold the same entry and are written together. Taps resolve
 * the stored link through a remote call before opening it.
 */
package com.solvilix.words.home.main.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.solvilix.base.android.AppHelper;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.api.impl.LinkApi;
import com.solvilix.biz.common.utils.ImageLoader;
import com.solvilix.biz.common.utils.UrlHandler;
import com.solvilix.words.R;
import com.solvilix.words.common.BaseActivity;
import com.solvilix.words.common.api.impl.SoupApi;
import com.solvilix.words.common.utils.PrefsUtils;
import com.solvilix.words.common.model.Soup;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 展示汤
 */
public class LearningSoupView implements View.OnClickListener {

    private BaseActivity activity;

    private View container;

    private ImageView soupImage;

    /**
     * Entry currently shown, or null until the cache or a fetch supplies one with images; taps are
     * ignored while it is null or its link is blank.
     */
    private SoupInfo soupInfo;

    public LearningSoupView(BaseActivity activity, View root) {
        this.activity = activity;
        container = root.findViewById(R.id.container_soup);
        soupImage = (ImageView) container.findViewById(R.id.soup_image);
        container.setOnClickListener(this);

        // 先读取缓存
        soupInfo = loadCachedSoup();
        // The strip becomes visible only when the cached entry has at least one image URL; every
        // other case falls through to hiding it.
        if (soupInfo != null) {
            if (soupInfo.imgUrls != null && !soupInfo.imgUrls.isEmpty()) {
                ImageLoader.load(activity, soupImage, soupInfo.imgUrls);
                container.setVisibility(View.VISIBLE);
                return;
            }
        }
        container.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == container) {
            if (soupInfo != null && StringUtils.isNotBlank(soupInfo.linkUrl)) {
                resolveLink(soupInfo.linkUrl); //处理 linkUrl
            }
        }
    }

    private void resolveLink(String linkUrl) {
        // The link lookup runs on the io scheduler, and its result is delivered on the main thread
        // before any activity call.
        LinkApi.getInstance(getActivity()).fetchLink(linkUrl)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String resolvedLink) {
                        openResolvedLink(resolvedLink);
                    }

                    public void openResolvedLink(String resolvedLink) {
                        // The callback may arrive after the activity has finished, in which case
                        // the resolved link is dropped.
                        if (isActivityAlive()) {
                            launchUrl(resolvedLink);
                        }
                    }
                });
    }

    private void launchUrl(String url) {
        // URLs that the in-app handler does not take go to the system as an ACTION_VIEW intent; a
        // failure there, such as no app able to open it, is only printed.
        if (!UrlHandler.handle(getActivity(), url)) {
            try {
                Uri uri = Uri.parse(url);
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取汤
    public void loadSoup() {
        SoupApi.getInstance(AppHelper.getContext()).fetchSoup()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Soup>() {

                    @Override
                    public void onSuccess(Soup soup) {
                        handleSoup(soup);
                    }

                    public void handleSoup(Soup soup) {
                        if (isActivityAlive()) {
                            showSoup(soup);
                        }
                    }
                });
    }

    private void showSoup(Soup soup) {
        // A blank id means there is nothing to show, so the cache is emptied too and the next
        // construction starts hidden.
        if (StringUtils.isBlank(soup.id)) { //如果 id 为空, 则没有汤可以展示
            clearCachedSoup();
            container.setVisibility(View.GONE);
        } else {
            Soup.Channel myChannel = null;
            if (soup.channels != null) {
                for (Soup.Channel channel : soup.channels) {
                    // Only the first channel whose display name equals bdc is used.
                    if (StringUtils.equals(channel.channelDisplay, "bdc")) {
                        myChannel = channel;
                        break;
                    }
                }
            }
            SoupInfo info = new SoupInfo();
            info.linkUrl = soup.linkUrl;
            // If no matching channel with images exists, nothing changes: the previous entry,
            // cache and visibility stay as they were.
            if (myChannel != null && !myChannel.imageUrls.isEmpty()) {
                info.imgUrls = myChannel.imageUrls;
                soupInfo = info;
                cacheSoupInfo(info);
                ImageLoader.load(activity, soupImage, info.imgUrls);
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    private void cacheSoupInfo(SoupInfo info) {
        if (info != null) {
            PrefsUtils.putString(getActivity(), "soup_info", Model.toJson(info));
        }
    }

    private void clearCachedSoup() {
        // Writes an empty string rather than removing the key; loadCachedSoup treats a blank value
        // as no entry.
        PrefsUtils.putString(getActivity(), "soup_info", "");
    }

    private SoupInfo loadCachedSoup() {
        String soupInfoStr = PrefsUtils.getString(getActivity(), "soup_info", "");
        if (StringUtils.isNotBlank(soupInfoStr)) {
            return Model.fromJson(soupInfoStr, SoupInfo.class);
        }
        return null;
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    private BaseActivity getActivity() {
        return activity;
    }

    /**
     * Extends Model so it can be written to and read from JSON for the preference cache.
     */
    private class SoupInfo extends Model {
        public List<String> imgUrls;
        public String linkUrl;
    }
}
