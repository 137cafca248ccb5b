/*
 * Declares a root item that binds a root, its meaning and representative examples, switches
 * between normal and selected backgrounds, and shows or hides itself.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.learning.main.contract.CounterView;

import java.util.List;

public interface RootsView extends LoadingView2<CounterView> {

    void bindRoots(String root, String meaning, List<RootsRepresentative> examples);

    void showNormalBackground();

    void showSelectedBackground();

    void setVisible(boolean visible);
}
