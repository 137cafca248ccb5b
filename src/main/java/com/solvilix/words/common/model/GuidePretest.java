/*
 * Wraps the single pretest flag returned for the guide flow.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class GuidePretest extends Model {

    public boolean pretest;
}
