/*
 * Result of createUserSectionImage; it carries only the created record's id.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

public class UserSectionImage extends Model {
    public String id;
}
