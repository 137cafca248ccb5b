/*
 * A word book record holding title, price, counts, cover, category, progress, state flags, share
 * URLs and an owner nickname, with a copy constructor.
 */
package com.solvilix.words.model;

import com.solvilix.community.model.ChannelShareUrl;
import com.solvilix.model.Model;

public class Wordbook extends Model {
    public class Author extends Model{
        public String nickname;
    }

    public String title;
    public int weight;
    public long id;
    public int count;
    public int price;
    public String description;
    public String lastUpdateDate;
    public String finishTime;
    public String coverUrl;
    public int category;
    public boolean isActive;
    /**
     * Created here so the copy constructor can assign owner.nickname directly.
     */
    public Author owner = new Author();
    public int numSaves;

    public double progress;
    public int height;
    public boolean isFinished;

    public ChannelShareUrl shareUrls;//分享地址

    public boolean isExpand;

    /**
     * Copies every field except height, which stays 0. shareUrls is shared by reference, while the
     * owner is a fresh Author that receives only the nickname. A source with a null owner throws
     * NullPointerException. With this constructor declared there is no no-argument one.
     */
    public Wordbook(Wordbook wordbook) {
        this.progress = wordbook.progress;
        this.id = wordbook.id;
        this.numSaves = wordbook.numSaves;
        this.category = wordbook.category;
        this.title = wordbook.title;
        this.weight = wordbook.weight;
        this.count = wordbook.count;
        this.price = wordbook.price;
        this.coverUrl = wordbook.coverUrl;
        this.isActive = wordbook.isActive;
        this.description = wordbook.description;
        this.finishTime = wordbook.finishTime;
        this.isFinished = wordbook.isFinished;
        this.lastUpdateDate = wordbook.lastUpdateDate;
        this.shareUrls = wordbook.shareUrls;
        this.isExpand = wordbook.isExpand;
        this.owner.nickname = wordbook.owner.nickname;
    }
}
