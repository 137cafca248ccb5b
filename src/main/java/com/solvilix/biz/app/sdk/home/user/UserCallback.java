/*
 * Route callback that takes and returns Void, used as a parameterless trigger.
 */
package com.solvilix.biz.app.sdk.home.user;

import com.solvilix.tools.mvp.Factory;

public interface UserCallback extends Factory<Void, Void> {
}
