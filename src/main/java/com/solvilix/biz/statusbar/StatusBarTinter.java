/*
 * Declares one chainable call that applies status bar handling to a view.
 */
package com.solvilix.biz.statusbar;

import android.view.View;

public interface StatusBarTinter {
    StatusBarTinter applyToView(View titleBar);
}
