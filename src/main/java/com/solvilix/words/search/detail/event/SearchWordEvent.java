/*
 * Carries the submitted search text to bus subscribers.
 */
package com.solvilix.words.search.detail.event;

import com.solvilix.biz.common.BizCore;

public class SearchWordEvent extends BizCore {
    public String content;

    public SearchWordEvent(String content) {
        this.content = content;
    }
}
