/*
 * Value object holding a tag's name and numeric ID, both set once in the constructor and only read
 * through getters.
 */
package com.solvilix.biz.askanswer.model;

import com.solvilix.biz.common.BizCore;

public class AnswerTag extends BizCore {

    private String name;
    private int id;


    public AnswerTag(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
