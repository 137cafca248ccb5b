/*
 * A response type with no fields beyond what Model provides.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

public class BadgeShareInfo extends Model {
}
