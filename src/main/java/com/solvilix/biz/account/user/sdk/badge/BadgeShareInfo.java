package com.solvilix.biz.account.user.sdk.badge;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.ShareTrack;

/** What a badge's share needs: its title, the page drawn as the share picture, its tracking object (code, share URL, object id). */
public class BadgeShareInfo extends Model {
    public String title;
    public Share share;

    public static class Share {
        public String shareImg;
        public ShareTrack trackObject;
    }
}
