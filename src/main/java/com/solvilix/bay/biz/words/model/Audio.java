package com.solvilix.bay.biz.words.model;

import java.util.List;

/**
 * A sound file of a pronunciation: its name and the addresses it can be fetched from.
 */
public class Audio {
    private String name;
    private List<String> urlList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
