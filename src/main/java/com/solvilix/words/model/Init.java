/*
 * Holds a single integer, initStatus, and nothing else.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * Init model
 */
public class Init extends Model {
    public int initStatus;
}
