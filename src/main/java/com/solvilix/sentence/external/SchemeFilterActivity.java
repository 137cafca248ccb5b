/*
 * Handles an incoming intent URI and shows a loading message while it does. It passes the data URI
 * as a string to each handler in the list in turn. The activity finishes as soon as one handler
 * reports that it handled the URL.
 */
package com.solvilix.sentence.external;

import android.os.Bundle;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.sentence.external.handler.AbstractUrlHandler;
import com.solvilix.sentence.external.handler.BookUrlHandler;

import java.util.ArrayList;
import java.util.List;

public class SchemeFilterActivity extends BizActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //url path list
        List<AbstractUrlHandler> urlHandlers = new ArrayList<>();
        urlHandlers.add(new BookUrlHandler(this));
        showLoadingMessage("正在为你跳转...");
        // Without a data URI the url is empty, so no handler matches.
        String url = getIntent().getData() == null ? "" : getIntent().getData().toString();
        for (AbstractUrlHandler h : urlHandlers) {
            // If no handler returns true, the activity stays open with the loading message still
            // shown.
            if (h.handle(url)) {
                dismissLoading();
                finish();
                return;
            }
        }
    }
}
