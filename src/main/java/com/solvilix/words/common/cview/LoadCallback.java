/*
 * A load's start and outcome notifications, plus whether one is running.
 */
package com.solvilix.words.common.cview;

public interface LoadCallback {

    void start();

    void success();

    void failure();

    void empty();

    boolean isLoading();

}
