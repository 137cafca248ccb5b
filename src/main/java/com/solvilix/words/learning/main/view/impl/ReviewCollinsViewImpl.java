/*
 * Shows one clickable text. A tap asks the attached component to refresh, hideControls fills the
 * text with the text_review_collins_charge string rendered as HTML, and showControls opens the
 * applet for the "collins" key. setEnabled shows or hides the whole view.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.market.applet.AppletLauncher;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.RefreshView;
import com.solvilix.words.learning.main.view.ReviewControlView;

public class ReviewCollinsViewImpl extends AbstractLoadingView<RefreshView>
        implements ReviewControlView, View.OnClickListener {
    private View rootView;
    private Activity activity;
    private TextView reviewCollinsText;

    public ReviewCollinsViewImpl(Activity activity, View view) {
        super(activity);
        this.activity = activity;
        rootView = view;
        reviewCollinsText = (TextView) rootView.findViewById(R.id.review_collins);
        reviewCollinsText.setOnClickListener(this);
        reviewCollinsText.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "NotoSans-Regular.otf"));
    }

    @Override
    public void onClick(View v) {
        // Only taps on the text trigger refresh, and nothing happens when no component is
        // attached.
        if (v == reviewCollinsText && getComponent() != null) {
            getComponent().refresh();
        }
    }

    @Override
    public void hideControls() {
        String review = activity.getResources().getString(R.string.text_review_collins_charge);
        reviewCollinsText.setText(Html.fromHtml(review));
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showControls() {
        AppletLauncher.launch(activity, "collins");
    }
}
