package com.solvilix.words.learning.study.errorreport.model;

/**
 * One reason a user can report an error for: its shown name and the value sent to the server.
 */
public class WordsError {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
