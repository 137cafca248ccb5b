/*
 * Response model for one page of user campaigns: the two paging numbers plus the campaign objects
 * on that page.
 */
package com.solvilix.api.adventure.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;

import java.util.List;

public class UserCampaignPage extends Model {

    public int ipp;
    public int page;
    public List<UserCampaign> objects;
}
