/*
 * Looks up a view by id without tying callers to where the view hierarchy comes from.
 */
package com.solvilix.biz.web.view;

import android.support.annotation.IdRes;
import android.view.View;

public interface ViewFinder {
    View findViewById(@IdRes int id);
}
