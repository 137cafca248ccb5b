/*
 * Android implementation of the learning settings view. It inflates rows from one layout into
 * three containers chosen by section and tags each row with its key. Row clicks and learn-more
 * clicks go to the event listener when one is set. showSettings appends rows without clearing the
 * containers, and appletsEmpty only changes from true to false, so a second call adds to what is
 * already shown. updateItemState later finds rows by their tag to change their state text.
 */
package com.solvilix.biz.settings.learning.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.settings.applet.AppletSettingsActivity;
import com.solvilix.biz.settings.learning.presenter.LearningSettingsEventListener;
import com.solvilix.biz.settings.learning.view.LearningSettingsView.SettingsGroup;

public class LearningSettingsViewImpl extends SBMvpView<LearningSettingsEventListener>
        implements View.OnClickListener, LearningSettingsView {

    private ViewGroup topContainer;
    private ViewGroup topSecondContainer;
    private ViewGroup appletsContainer;
    private ViewGroup appletsEmptyContainer;
    /**
     * Stays true until showSettings places a row outside sections 0 and 2; it then decides whether
     * the applets list or its empty placeholder is visible.
     */
    private boolean appletsEmpty = true;

    public LearningSettingsViewImpl(Activity activity) {
        super(activity);

        topContainer = (ViewGroup) activity.findViewById(ResourceIds.Id.learning_settings_top_container);
        topSecondContainer = (ViewGroup) activity.findViewById(ResourceIds.Id.learning_settings_top_second_container);
        // The second top group stays hidden until findTopLabel is asked for the section 2 label.
        topSecondContainer.setVisibility(View.GONE);

        appletsContainer = (ViewGroup) activity.findViewById(ResourceIds.Id.learning_settings_applets_container);
        appletsEmptyContainer = (ViewGroup) activity.findViewById(ResourceIds.Id.learning_settings_applets_empty_container);

        // Only the learn-more control uses this object as its click listener; onClick still checks
        // the view id.
        activity.findViewById(ResourceIds.Id.learning_settings_learn_more).setOnClickListener(this);
    }

    @Override
    public void showSettings(SettingsGroup settingsGroup) {
        SettingsGroup.SettingsItem item;
        for (int i = 0; i < settingsGroup.items.size(); i++) {
            item = settingsGroup.items.get(i);
            // Passing appletsContainer as parent with attachToRoot false only supplies layout
            // params; the row is attached below to whichever container its section selects.
            View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.item_learning_settings,
                    appletsContainer, false);
            TextView label = (TextView) view.findViewById(ResourceIds.Id.learning_settings_label);
            TextView state = (TextView) view.findViewById(ResourceIds.Id.learning_settings_state);
            label.setText(item.label);
            state.setText(item.state);
            // Storing the key as the row's tag lets the click handler and updateItemState identify
            // the row without holding item references.
            view.setTag(item.key);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be absent, so the click is dropped instead of dereferencing
                    // null.
                    if (getEventListener() != null) {
                        getEventListener().handleAppletClick((String) v.getTag());
                    }
                }
            });

            // Section 0 goes to the first top group and 2 to the second; every other value, e.g. 1
            // or -1, counts as an applet row.
            if (item.section == 0) {
                topContainer.addView(view);
            } else if (item.section == 2) {
                topSecondContainer.addView(view);
            } else {
                appletsEmpty = false;
                appletsContainer.addView(view);
            }
        }

        // Example: items only in sections 0 and 2 leave appletsEmpty true, so the empty
        // placeholder is shown instead of the applets list.
        if (appletsEmpty) {
            appletsContainer.setVisibility(View.GONE);
            appletsEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            appletsContainer.setVisibility(View.VISIBLE);
            appletsEmptyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTopLabel(int section, String text) {
        // Returns early without an activity, since findTopLabel looks labels up through it.
        if (getActivity() == null) {
            return;
        }
        TextView label = findTopLabel(section);
        if (label != null) {
            label.setText(text);
        }
    }

    /**
     * Only sections 0 and 2 have header labels; any other section returns null, which setTopLabel
     * ignores. Asking for section 2 also makes its container visible.
     */
    private TextView findTopLabel(int section) {
        TextView label = null;
        switch (section) {
            case 0:
                label = (TextView) getActivity().findViewById(ResourceIds.Id.learning_settings_top_label);
                break;
            case 2:
                topSecondContainer.setVisibility(View.VISIBLE);
                label = (TextView) getActivity().findViewById(ResourceIds.Id.learning_settings_top_second_label);
                break;
            default:
                break;
        }
        return label;
    }

    @Override
    public void updateItemState(SettingsGroup.SettingsItem item) {
        if (item == null) {
            return;
        }
        View child;
        // Any section other than 0, including 2, is looked up among the applet rows.
        if (item.section == 0) {
            for (int i = 0; i < topContainer.getChildCount(); i++) {
                child = topContainer.getChildAt(i);
                String key = (String) child.getTag();
                // TextUtils.equals treats two null keys as equal, and the first matching row wins;
                // later rows with the same key keep their old state.
                if (TextUtils.equals(key, item.key)) {
                    ((TextView) child.findViewById(ResourceIds.Id.learning_settings_state)).setText(item.state);
                    break;
                }
            }
        } else {
            for (int i = 0; i < appletsContainer.getChildCount(); i++) {
                child = appletsContainer.getChildAt(i);
                String key = (String) child.getTag();
                if (TextUtils.equals(key, item.key)) {
                    ((TextView) child.findViewById(ResourceIds.Id.learning_settings_state)).setText(item.state);
                    break;
                }
            }
        }
    }

    @Override
    protected int getIndicatorViewId() {
        // Tells the SBMvpView base class which view id to use as its indicator.
        return ResourceIds.Id.indicator;
    }

    @Override
    public void openAppletSettings(Applet applet, boolean forceUpdate) {
        // Starts the applet settings screen from this view's activity, passing the applet and
        // forceUpdate through the intent built by AppletSettingsActivity.createIntent.
        getActivity().startActivity(AppletSettingsActivity.createIntent(getActivity(),
                applet, forceUpdate));
    }

    @Override
    public void onClick(View v) {
        // A learn-more click is reported as onSettingsChanged when a listener is set.
        if (v.getId() == ResourceIds.Id.learning_settings_learn_more) {
            if (getEventListener() != null) {
                getEventListener().onSettingsChanged();
            }
        }
    }
}
