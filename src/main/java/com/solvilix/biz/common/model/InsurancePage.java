package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;
import java.util.List;

/** One page of the user's insurances and how many there are in all. */
public class InsurancePage extends Model {
    public int total;
    public List<Insurance> objects = new ArrayList<Insurance>();
}
