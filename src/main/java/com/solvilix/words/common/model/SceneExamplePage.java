/*
 * One page of example sentences: total across all pages, objects for this page.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 例句列表
 */
public class SceneExamplePage extends Model {

    public int total;
    public List<SceneExample> objects;
}
