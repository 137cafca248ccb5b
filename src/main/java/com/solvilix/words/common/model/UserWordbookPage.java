/*
 * One page of user wordbooks with total and ipp counts.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class UserWordbookPage extends Model {

    public int total;
    public int ipp;
    public List<UserWordbook> objects;
}
