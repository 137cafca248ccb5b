/*
 * Holds a list of choice definitions and a rightPos int; the list starts as an empty ArrayList and
 * rightPos at 0 until they are set.
 */
package com.solvilix.words.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项数据的封装
 */
public class ChoiceData {

    private List<String> choiceDefinitions;
    private int rightPos;

    public ChoiceData() {
        this.choiceDefinitions = new ArrayList<>();
    }

    public List<String> getChoiceDefinitions() {
        return choiceDefinitions;
    }

    public void setChoiceDefinitions(List<String> choiceDefinitions) {
        // Stores the caller's list reference itself, so later changes to that list show here, and
        // passing null makes getChoiceDefinitions return null.
        this.choiceDefinitions = choiceDefinitions;
    }

    public int getRightPos() {
        return rightPos;
    }

    public void setRightPos(int rightPos) {
        this.rightPos = rightPos;
    }
}
