/*
 * Server time info: timezone, local_time and session_date, all as strings.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * 服务器时间
 */
public class ServiceDate extends Model {

    public String timezone;
    public String local_time;
    public String session_date;
}
