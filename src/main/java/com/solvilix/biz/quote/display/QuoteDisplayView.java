/*
 * View contract for the quote screen; refresh asks it to reload its content.
 */
package com.solvilix.biz.quote.display;

import com.solvilix.biz.common.presenter.BaseView;

public interface QuoteDisplayView extends BaseView {

    void refresh();
}
