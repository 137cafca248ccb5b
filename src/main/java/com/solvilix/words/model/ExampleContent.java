/*
 * Holds one example's id, annotation and translation, with setters that return this so they can be
 * chained. setAnnotation falls back to building highlight markup from three sentence parts when
 * the given annotation is blank.
 */
package com.solvilix.words.model;

import org.apache.commons.lang.StringUtils;

/**
 * 针对{@link ExampleData}里面的单个例句数据
 */
public class ExampleContent {

    private long id;
    private String annotation;
    private String translation;

    public String getAnnotation() {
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

    public ExampleContent setAnnotation(String annotation, String first, String last, String mid) {
        this.annotation = annotation;
        // 没有annotation时，用高亮词汇拼出一个
        if (StringUtils.isBlank(annotation)) {
            // Blank covers null, empty and whitespace-only text. Parts join as first, then mid
            // wrapped in vocab tags, then last: "I ", "run", " daily" gives "I <vocab>run</vocab>
            // daily". The parameter order puts mid last, and a null part is concatenated as the
            // text "null".
            this.annotation = first +
                "<vocab>" +
                mid +
                "</vocab>" +
                last;
        }
        return this;
    }

}
