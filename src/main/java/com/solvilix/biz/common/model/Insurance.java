package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/** An insurance the user has bought, for one exam. */
public class Insurance extends Model {
    public String id;
    public String status;
    public InsuranceExam exam;
}
