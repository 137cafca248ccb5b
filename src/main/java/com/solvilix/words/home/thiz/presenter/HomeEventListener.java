/*
 * Callbacks the home view sends to its presenter: asking for the content view of a tab index,
 * reporting tab changes and page display, and passing page actions that carry an int type.
 */
package com.solvilix.words.home.thiz.presenter;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

public interface HomeEventListener extends Marker {

    View getTabView(int tabIdx);

    void onTabChanged(int tabIdx);

    void onPageShown();

    void onPageAction(int type);
}
