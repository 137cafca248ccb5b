/*
 * Plain fields for one example sentence with its votes, version and author; first, mid and last
 * are the same three parts ExampleContent.setAnnotation joins when annotation is blank.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * 例句列表中的每个例句的model，包括用户自己的和系统的例句
 */
public class Example extends Model {
    public long id;
    public String annotation;
    public String translation;
    public int likes;
    public int unlikes;
    public String username;
    public String nickname;
    public long userid;
    public int version;
    public String first; // 高亮词汇前的文字部分
    public String mid; // 高亮词汇部分
    public String last; // 高亮词汇后的文字部分
}
