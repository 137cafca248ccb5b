/*
 * Plain holder for a category id plus spell, root and collins flags.
 */
package com.solvilix.words.model;

public class ExpMode {

    public long categoryId;
    public boolean spell;
    public boolean root;
    public boolean collins;

}
