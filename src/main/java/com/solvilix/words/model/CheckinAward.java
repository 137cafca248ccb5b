/*
 * Plain fields for one check-in award: id, image, title, amount and coins.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * Checkin award model.
 */
public class CheckinAward extends Model {
    public int id;
    public String img;
    public String title;
    public int amount;
    public int coins;
}
