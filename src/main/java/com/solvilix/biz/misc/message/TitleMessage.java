/*
 * Exposes a private title string through a single getter.
 */
package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

public class TitleMessage extends BizCore{
    private String title;

    public String getTitle() {
        return title;
    }
}
