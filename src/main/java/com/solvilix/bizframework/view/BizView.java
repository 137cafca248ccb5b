/*
 * A business UI piece that exposes its root View and a teardown hook.
 */
package com.solvilix.bizframework.view;

import android.view.View;

public interface BizView {

    View getView();

    void onDestroy();
}
