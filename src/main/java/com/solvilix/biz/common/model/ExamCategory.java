package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/** An exam that study insurance covers; canJoin is false once the user has joined its insurance. */
public class ExamCategory extends Model {
    public String id;
    public String name;
    public boolean canJoin;
}
