/*
 * Marks the comment model type; it adds nothing to UserMvpModel.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.comment.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;

public interface CommentModel extends UserMvpModel {
}
