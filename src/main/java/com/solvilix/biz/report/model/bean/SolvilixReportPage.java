/*
 * Model for one page of reports: page number, ipp, total, and the reports in objects.
 */
package com.solvilix.biz.report.model.bean;

import com.solvilix.base.http.Model;

import java.util.List;

public class SolvilixReportPage extends Model {
    public int ipp;
    public int total;
    public int page;
    public List<SolvilixReport> objects;


}
