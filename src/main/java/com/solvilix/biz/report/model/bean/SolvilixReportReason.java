/*
 * Model that carries only the id of a report reason, as a string.
 */
package com.solvilix.biz.report.model.bean;

import com.solvilix.base.http.Model;

public class SolvilixReportReason extends Model {

    public String reasonId;
}
