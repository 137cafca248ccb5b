/*
 * View contract for a loading container: show or hide it, set its content view, toggle loading,
 * and attach a ProgressBar progress listener; its listener type is Object.
 */
package com.solvilix.words.learning.study.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.misc.cview.ProgressBar;

public interface LoadingView2 extends SBMvpViewContract<Object> {

    void show();

    void hide();

    void setContent(View view);

    void setLoading(boolean loading);

    void setProgressListener(ProgressBar.ProgressListener listener);
}
