/*
 * Base type for text items; each subclass supplies its text through getText.
 */
package com.solvilix.sentence.parts;

/**
 * 做一层抽象，定义各个文本条目的共同行为
 */
public abstract class TextItem {

    public abstract String getText();
}
