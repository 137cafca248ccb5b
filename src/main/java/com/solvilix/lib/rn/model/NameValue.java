/*
 * Immutable name and value pair that HeaderBuilder collects as headers. Either field may be null.
 */
package com.solvilix.lib.rn.model;

public class NameValue {

    public final String name;

    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

}
