/*
 * Describes one check-in reward with its id, title, amount, image and coin value.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class CheckinAward extends Model {

    public int id;
    public String title;
    public int amount;
    public String img;
    public int coins;
}
