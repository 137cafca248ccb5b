/*
 * Callbacks a quote view uses to report page selection, sharing and splash setting changes, and to
 * ask for a page's date and the display time.
 */
package com.solvilix.biz.quote.display;

import android.graphics.Bitmap;

import com.solvilix.base.mvp.Component;

public interface QuoteSettingsListener extends Component {

    void onDaySelected(int position);

    void setLoadingVisible(boolean visible);

    void onShareBitmap(Bitmap bitmap);

    String getDateForPosition(int position);

    void onSplashEnabledChanged(boolean enabled);

    void onSplashTimeChanged(int second);

    int getDisplayTime();
}
