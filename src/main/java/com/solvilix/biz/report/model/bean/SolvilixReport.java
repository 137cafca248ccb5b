/*
 * Model holding one report's id, content, and created and updated times as strings.
 */
package com.solvilix.biz.report.model.bean;

import com.solvilix.base.http.Model;

public class SolvilixReport extends Model {

    public String id;
    public String content;
    public String createdAt;
    public String updatedAt;

}
