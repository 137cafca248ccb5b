/*
 * Turns a view name into a newly built view for the given context, in the same way as the service
 * manager. Three names are known. Any other name returns null, so callers must handle a missing
 * view.
 */
package com.solvilix.words.export;

import android.content.Context;

import com.solvilix.bizframework.view.AbstractBizView;
import com.solvilix.bizframework.view.BizView;
import com.solvilix.bizframework.view.BizViewManager;
import com.solvilix.words.export.view.FinishView;
import com.solvilix.words.export.view.LearningStatsView;
import com.solvilix.words.export.view.StartView;

public class WordsBizViewManager implements BizViewManager {
    /**
     * Each call constructs a separate view instance, and the caller owns it. An unmatched name
     * leaves view null through the default branch.
     */
    @Override
    public BizView createView(Context context, String viewName) {
        AbstractBizView view = null;
        switch (viewName) {
            case "BIZ_VIEW_WORDS_COUNT":
                view = new LearningStatsView(context);
                break;
            case "BIZ_VIEW_LEARNING_START":
                view = new StartView(context);
                break;
            case "BIZ_VIEW_LEARNING_FINISH":
                view = new FinishView(context);
                break;
            default:
                break;
        }
        return view;
    }
}
