package com.solvilix.biz.ask.answer.sdk.adventure;

import android.support.annotation.Keep;

import java.util.List;

/** One page of the user's campaigns. */
@Keep
public class UserCampaignPage {
    public int ipp;
    public int page;
    public List<UserCampaign> objects;
}
