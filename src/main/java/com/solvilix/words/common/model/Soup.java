/*
 * Model for an item with id, title, link URL and status, plus channels that each hold a display
 * label and image URLs.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class Soup extends Model {

    public List<Channel> channels;
    public String id;
    public String linkUrl;
    public int status;
    public String title;

    public class Channel extends Model{

        public String channelDisplay;
        public List<String> imageUrls;
    }
}
