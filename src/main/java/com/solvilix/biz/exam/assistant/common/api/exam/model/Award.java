/*
 * An award entry of a book, returned as a list by the book awards endpoint.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class Award extends Model {
    public String id;
    public List<String> imageUrls;
    public String url;
    public String description;
}
