package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view with a single call that shows a review.
 */
public interface ReviewView extends Component {

    void showReview();

}
