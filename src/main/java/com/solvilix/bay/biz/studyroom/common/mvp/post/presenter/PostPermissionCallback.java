/*
 * Factory from Void to Boolean; PostPresenterImpl's instance reports whether its view is active.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.presenter;

import com.solvilix.tools.mvp.Factory;

public interface PostPermissionCallback extends Factory<Void, Boolean> {
}
