/*
 * Every shouldHide method here returns false, so all share targets appear by default; subclasses
 * override some of them to hide targets and must implement onItemClick.
 */
package com.solvilix.biz.misc.worddetail.share;

public abstract class ShareOptions implements ShareDialog.ShareItemListener {
    public boolean shouldHideWechatSession(){
        return false;
    }

    public boolean shouldHideQzone(){
        return false;
    }

    public boolean shouldHideWeibo(){
        return false;
    }

    public boolean shouldHideWechatTimeline(){
        return false;
    }

    public boolean shouldHideCopy(){
        return false;
    }

}
