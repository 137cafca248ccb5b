/*
 * Wrapper for the batch endpoint response; its data field lists the quotes.
 */
package com.solvilix.biz.quote.sdk;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Quotes {
    public List<Quote> data;

}
