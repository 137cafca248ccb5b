/*
 * Example split into first, mid and last text parts with an annotation and a translation.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class SystemExample extends Model {

    public String first;
    public String mid;
    public String last;
    public String annotation;
    public String translation;

}
