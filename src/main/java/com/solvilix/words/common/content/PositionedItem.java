/*
 * A CountedItem whose count starts equal to its position, which is also kept in its own field;
 * getName returns the inherited text.
 */
package com.solvilix.words.common.content;

public class PositionedItem extends CountedItem {
    private int position;

    public PositionedItem(String name, int position){
        super(name, position);
        this.position = position;
    }

    public int getPosition(){
        return position;
    }

    public String  getName(){
        return text;
    }
}
