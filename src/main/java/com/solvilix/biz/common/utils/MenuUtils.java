package com.solvilix.biz.common.utils;

import android.view.Menu;
import android.view.MenuItem;

/** Helpers for toolbar menus. */
public class MenuUtils {

    /** Shows the item as an action, so the toolbar holds a view with its id. */
    public static void setupMenuItem(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }
}
