/*
 * Checks that the paged layout does not ask for a page again while one is still pending. The
 * listener records each page number requestPage gets and returns an Observable that never emits,
 * so the first request never finishes, and loadNextPage is then called twice.
 */
package com.solvilix.biz.live.cview.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.Subscription;

/**
 * The paged list's layout: next pages asked for through loadNextPage, as a scroll to the bottom does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshLayoutTest {

    @Test
    public void aPageOnItsWayIsAskedForOnceHoweverOftenTheBottomIsReached() {
        final List<Integer> asked = new ArrayList<>();
        PullToRefreshLayout view = new PullToRefreshLayout(RuntimeEnvironment.getApplication());
        view.setListener(new PagedRefreshLoader<Integer>() {
            @Override
            public Observable<Integer> requestPage(int page) {
                asked.add(page);
                // Observable.never() neither emits nor completes, so the first page is still in
                // flight when the second loadNextPage call arrives.
                return Observable.never();
            }

            @Override
            public int getTotal(Integer t) {
                return 45;
            }

            @Override
            public int getCount(Integer t) {
                return 20;
            }

            @Override
            public void onDataLoaded(Integer t) {
            }

            @Override
            public void addSubscription(Subscription subscription) {
            }
        });
        view.loadNextPage();
        view.loadNextPage();
        // Only page 1 is recorded: the second call, made while page 1 is pending, adds nothing.
        assertEquals(Collections.singletonList(1), asked);
    }
}
