/*
 * Route type over Factory<Void, Void> that also exposes startSync.
 */
package com.solvilix.words.home.thiz.route;

import com.solvilix.tools.mvp.Factory;

public interface SyncRoute extends Factory<Void, Void> {

    void startSync();
}
