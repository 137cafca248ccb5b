/*
 * Factory that a business module supplies to build views by name, or to return null.
 */
package com.solvilix.bizframework.view;

import android.content.Context;
import android.support.annotation.Nullable;

public interface BizViewManager {

    @Nullable
    BizView createView(Context context, String bizViewName);

}
