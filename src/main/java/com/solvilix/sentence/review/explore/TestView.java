/*
 * View following the shared lifecycle whose presenter tracks whether the test is done and marks
 * it.
 */
package com.solvilix.sentence.review.explore;

public interface TestView extends BasePresenter {

    void setPresenter(Presenter presenter);

    interface Presenter extends BasePresenter.Host {

        boolean isTestDone();

        void markDone();

    }

}
