/*
 * One page of check-in records, holding the page number and ipp alongside the list.
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CheckinLogPage {
    public int ipp;

    public int page;

    public List<CheckinLog> objects;
}
