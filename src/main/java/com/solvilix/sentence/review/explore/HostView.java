/*
 * View that follows the shared lifecycle and is handed a host.
 */
package com.solvilix.sentence.review.explore;

public interface HostView extends BasePresenter {

    void setHost(BasePresenter.Host host);

}
