/*
 * Example sentence content with an id, an annotation and a translation, set through chaining
 * setters. setAnnotation can build a fallback annotation that wraps the learned word in vocab tags
 * between the first and last parts.
 */
package com.solvilix.biz.common.model;

import org.apache.commons.lang.StringUtils;

/**
 * 例句内容
 */
public class ExampleContent {
    private long id;
    private String annotation;
    private String translation;

    public String getAnnotation(){
        return annotation;
    }

    public String getTranslation() {
        return translation;
    }

    public ExampleContent setTranslation(String translation) {
        this.translation = translation;
        return this;
    }
    public long getId() {
        return id;
    }

    public ExampleContent setId(long id) {
        this.id = id;
        return this;
    }

    public ExampleContent setAnnotation(String annotation,String firstPart, String lastPart, String learningContent){
        this.annotation = annotation;
        // isBlank counts null, empty and whitespace-only as blank. For example, parts "I " and "
        // it" with the word "like" give "I <vocab>like</vocab> it". A null part becomes the text
        // "null".
        if(StringUtils.isBlank(this.annotation)){
            this.annotation = firstPart+"<vocab>"+learningContent+"</vocab>"+lastPart;
        }
        return this;
    }
}
