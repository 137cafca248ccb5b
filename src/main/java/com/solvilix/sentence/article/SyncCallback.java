/*
 * Single no-argument hook that a caller runs when a sync finishes.
 */
package com.solvilix.sentence.article;

public interface SyncCallback {

    public void onFinished();

}
