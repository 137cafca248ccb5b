/*
 * One price option for example sentences: coin cost, duration and a trial flag.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class ExamplePricePolicy extends Model {

    public long id;
    public int coins;
    public int duration;
    public boolean isTrial;
}
