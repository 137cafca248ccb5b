/*
 * Lets a component accept a SyncCallback to be notified through later.
 */
package com.solvilix.sentence.article;

public interface SyncCallbackRegistry {

    public void registerCallback(SyncCallback callback);

}
