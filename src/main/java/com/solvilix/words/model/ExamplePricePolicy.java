/*
 * Plain fields for one price option: id, coin cost, trial flag and duration.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

public class ExamplePricePolicy extends Model {
    public long id;
    public int coins;
    public boolean isTrial;
    public int duration;
}
