/*
 * A listen article returned by fetchListenArticle, with its audio key, audio addresses and article
 * text.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class ListenArticle extends Model {
    public String audioKey;
    public List<String> audioAddresses;
    public String articleContent;
}
