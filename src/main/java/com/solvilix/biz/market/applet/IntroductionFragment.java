/*
 * Base fragment that inflates a single-image layout and loads the subclass's drawable into it
 * through ImageLoader; subclasses only choose the resource id.
 */
package com.solvilix.biz.market.applet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.resource.R;

/**
 * 插件介绍页面的基类
 *
 */

public abstract class IntroductionFragment extends BizBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root view's layout attributes are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.biz_market_applet_fragment_applet_introdution, null);
        ImageView introduction = (ImageView) view.findViewById(R.id.introduction);
        ImageLoader.from(this).load(getImageResId()).configure().into(introduction).start();
        return view;
    }

    public abstract int getImageResId();
}
