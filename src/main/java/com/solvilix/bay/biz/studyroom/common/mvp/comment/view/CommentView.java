/*
 * Contract type for the comment list view; it adds nothing to SBMvpViewContract.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.comment.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;

public interface CommentView extends SBMvpViewContract {
}
