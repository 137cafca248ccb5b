package com.solvilix.biz.group.sdk.group;

/** The answer to a private group's code check. */
public class GroupValidate {
    public boolean validate;
}
