/*
 * Route type over Factory whose first type argument is Status, an enum of three sync states: in
 * progress, failure and success.
 */
package com.solvilix.words.home.thiz.route;

import com.solvilix.tools.mvp.Factory;

public interface UpdateSyncStatusRoute extends Factory<UpdateSyncStatusRoute.Status, Void> {

    public enum Status {
        /**
         * 同步中
         */
        SYNC_DATA_IN_PROGRESS,

        /**
         * 未就绪
         */
        SYNC_DATA_FAILURE,

        /**
         * 就绪
         */
        SYNC_DATA_SUCCESS
    }
}
