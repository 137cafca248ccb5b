package com.solvilix.tools.mvp.model;

/**
 * A model of the MVP classes.
 */
public interface IMvpModel {
}
