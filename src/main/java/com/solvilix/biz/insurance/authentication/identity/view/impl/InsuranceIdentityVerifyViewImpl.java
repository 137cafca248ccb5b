/*
 * Builds the identity screen inside the given container and reports only the submit tap to its
 * Listener. Image picks start activities for result, so the chosen pictures reach this class only
 * as the presenter's showFrontImage and showBackImage calls. Messages are short toasts, and a
 * successful submission shows one and closes the activity.
 */
package com.solvilix.biz.insurance.authentication.identity.view.impl;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.R;
import com.solvilix.biz.insurance.authentication.identity.view.InsuranceIdentityVerifyView;
import com.solvilix.biz.misc.activity.PictureListActivity;

/**
 * Shows the number and the two card images; each image is picked with PictureListActivity for
 * request 17 (front) or 18 (back), which the activity hands back to the presenter.
 */
public class InsuranceIdentityVerifyViewImpl implements InsuranceIdentityVerifyView {

    private final Activity activity;
    private final TextView mobileView;
    private final ImageView frontView;
    private final ImageView backView;
    private final Button submitButton;
    private Listener listener;

    public InsuranceIdentityVerifyViewImpl(final Activity activity, View container) {
        this.activity = activity;
        // With attachToRoot true, inflate adds the layout to the container and returns the
        // container itself, so the lookups below search the whole container.
        View root = LayoutInflater.from(activity).inflate(R.layout.biz_layout_insurance_identity_verify,
                (ViewGroup) container, true);
        mobileView = (TextView) root.findViewById(R.id.insurance_identity_mobile);
        frontView = (ImageView) root.findViewById(R.id.insurance_identity_front);
        backView = (ImageView) root.findViewById(R.id.insurance_identity_back);
        submitButton = (Button) root.findViewById(R.id.insurance_identity_submit);
        frontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(PictureListActivity.createIntent(activity, PictureListActivity.MODE_RECTANGLE), 17);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(PictureListActivity.createIntent(activity, PictureListActivity.MODE_RECTANGLE), 18);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener arrives after construction, through the presenter's attach, so a
                // tap before that does nothing.
                if (listener != null) {
                    listener.submit();
                }
            }
        });
        // Starts disabled; only a presenter refresh with both images set enables it.
        setSubmitEnabled(false);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void showMobilePhoneNumber(String number) {
        mobileView.setText(number);
    }

    @Override
    public void showFrontImage(Uri uri) {
        // setImageURI decodes the picture from the URI on the calling thread.
        frontView.setImageURI(uri);
    }

    @Override
    public void showBackImage(Uri uri) {
        backView.setImageURI(uri);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    @Override
    public void showSubmitted() {
        // A toast outlives its activity, so showing one just before finish still lets the user see
        // it.
        showMessage("身份信息已提交");
        activity.finish();
    }

    @Override
    public void showMessage(String message) {
        // The text may be a server error message passed on by the presenter.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
