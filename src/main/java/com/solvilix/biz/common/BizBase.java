package com.solvilix.biz.common;

import com.solvilix.base.android.BaseFragment;
import com.trello.rxlifecycle.FragmentEvent;

import rx.Observable;

/**
 * Fragment base of the business screens.
 */
public class BizBase extends BaseFragment {

    /** Ends the stream at the given event; an error before it reaches the subscriber. */
    public <T> Observable.Transformer<T, T> bindUntilEventAndOnError(FragmentEvent event) {
        return bindUntilEvent(event);
    }
}
