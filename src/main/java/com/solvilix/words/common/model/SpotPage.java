/*
 * Page envelope for spots: total count, items per page (ipp), page number and this page's spots.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class SpotPage extends Model {
    public int total;
    public int ipp;
    public int page;
    public List<Spot> objects;
}
