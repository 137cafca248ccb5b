/*
 * Item holding a title text and a selected flag that starts out false.
 */
package com.solvilix.biz.exam.training.home.model;

public class TitleItem extends BaseItem {

    public boolean selected = false;

    public String title;

    public TitleItem(String title) {
        this.title = title;
    }
}
