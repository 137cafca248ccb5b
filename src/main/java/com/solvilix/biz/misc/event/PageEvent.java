package com.solvilix.biz.misc.event;

/** Posted when a page that has a notice of its own opens, with the page's number. */
public class PageEvent {

    private final int page;

    public PageEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
