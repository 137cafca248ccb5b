/*
 * Holds the phrase book the user is currently studying, as a nested Book with an id and cover
 * image URLs.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class ActivePhraseBook extends Model {

    public static class Book extends Model {
        public String id;

        /**
         * 后台返回的封面URL数组
         */
        public List<String> coverUrls;
    }

    public Book book;
}
