/*
 * Marker for loading views driven by a presenter's loadMore call.
 */
package com.solvilix.biz.common.cview.loading;

public interface ListLoadingView extends LoadingView2 {
}
