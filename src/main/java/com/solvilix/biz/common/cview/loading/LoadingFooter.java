package com.solvilix.biz.common.cview.loading;

/**
 * The list's footer.
 */
public interface LoadingFooter {

    void hide();
}
