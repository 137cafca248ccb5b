/*
 * Retry hook that IndicatorLayout calls when its failure view is tapped.
 */
package com.solvilix.ui.cview.indicator;

public interface FailureHandler {

    void onRetry();

}
