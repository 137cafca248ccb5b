/*
 * Immutable pair of CodePush deployment keys. ReactHost uses debugKey in the test environment and
 * releaseKey otherwise.
 */
package com.solvilix.lib.rn.model;

public class DeploymentKeys {

    public final String releaseKey;

    public final String debugKey;

    public DeploymentKeys(String releaseKey, String debugKey) {
        this.releaseKey = releaseKey;
        this.debugKey = debugKey;
    }

}
