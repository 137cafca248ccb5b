/*
 * Holds one immutable value of any type, passed to listeners to say which item a callback is
 * about.
 */
package com.solvilix.words.misc.helper;

/**
 * 用于携带一些附加的信息
 */
public class ValueHolder<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
