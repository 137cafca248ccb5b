/*
 * Ties the post editor presenter to its model and view types and adds the lifecycle hooks it
 * handles: loading with saved state, saving state and back presses.
 */
package com.solvilix.bay.biz.studyroom.postwrite.contract;

import android.os.Bundle;

import com.solvilix.bay.biz.studyroom.postwrite.model.PostWriteModel;
import com.solvilix.bay.biz.studyroom.postwrite.view.PostWriteView;
import com.solvilix.biz.common.mvp3.PresenterContract;

public interface PostWritePresenter extends PresenterContract<PostWriteModel, PostWriteView> {

    void onLoad(Bundle savedInstanceState);

    void onSave(Bundle outState);

    boolean onBackPressed();

}
