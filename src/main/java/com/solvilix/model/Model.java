package com.solvilix.model;

/**
 * The older name of the JSON model base: the same as com.solvilix.base.http.Model.
 */
public class Model extends com.solvilix.base.http.Model {
}
