/*
 * Contract a host uses to drive a word panel: attach first, then lookup or showCurrent, and detach
 * when done.
 */
package com.solvilix.bay.biz.wordsearching.widget.presenter;

import com.solvilix.bay.biz.wordsearching.widget.callback.ItemCallback;
import com.solvilix.biz.common.BizActivity;

public interface Presenter {

    void attach(BizActivity activity, boolean showButton, ItemCallback itemCallback);

    void lookup(String word);

    void detach();

    void showCurrent();
}
