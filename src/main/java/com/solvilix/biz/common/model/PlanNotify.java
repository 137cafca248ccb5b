package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import org.apache.commons.lang.StringUtils;

/** A plan's result notice, as its push carries it: the notice's type. */
public class PlanNotify extends Model {

    private String type;

    public String getType() {
        return type;
    }

    /** A notice without a type tells nothing. */
    public boolean isValid() {
        return StringUtils.isNotBlank(type);
    }
}
