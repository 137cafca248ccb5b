/*
 * Book description with cover URLs, article and sentence counts, category, price, redeem flag,
 * article id list and an optional in-app purchase record held in the nested Iap type.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;

public class Book extends Model {

    /**
     * Non-static inner class, so creating one outside Book needs an enclosing Book instance.
     */
    public class Iap extends Model {
        public String name;
        public int price;
        public int reviewStatus;
        public String reviewStatusDescription;
    }

    public long id;
    public String title;
    public String description;
    public String smallCoverUrl;
    public String bigCoverUrl;
    public int numArticles;
    public int numSentences;
    public String categoryName;
    public int price = 0;
    public boolean redeemEnabled = false;
    public ArrayList<Integer> articleIds;
    public Iap iap;

}
