/*
 * Result of a redeem call: a server message and a status flag that starts false.
 */
package com.solvilix.api.redeem;

import com.solvilix.base.http.Model;

public class Redeem extends Model {
    public String msg;
    public boolean userRedeemStatus = false;
}
