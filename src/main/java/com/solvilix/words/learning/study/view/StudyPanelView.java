/*
 * View contract for an expandable, flippable study panel whose listener type is ListenPresenter.
 * The presenter sets the panel mode, the side shown, the highlight and a CardState, and can ask
 * whether the panel is collapsed.
 */
package com.solvilix.words.learning.study.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.learning.study.presenter.listener.ListenPresenter;
import com.solvilix.words.learning.study.widget.StudyControlWidget;

public interface StudyPanelView extends SBMvpViewContract<ListenPresenter> {

    void setExpanded(boolean expanded);

    void reset();

    void hidePanel();

    void showPanel();

    void setPanelMode(@StudyControlWidget.Mode int mode);

    void showFrontSide();

    void showBackSide();

    void setCardState(CardState state);

    void dismiss();

    boolean isCollapsed();

    void setFlipped(boolean flipped);

    void onPanelClosed();

    View getPanelView();

    void setHighlighted(boolean highlighted);

    void clearState();

    void finishRefresh();

    /**
     * A mutable holder for card text; title and subtitle start as empty strings rather than null,
     * and selected starts false.
     */
    class CardState {

        public String title = "";
        public String subtitle = "";
        public boolean selected;
    }
}
