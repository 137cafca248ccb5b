package com.solvilix.tools.logger.common.model;

/**
 * The logger's JSON model base: the same JSON rules as the API models.
 */
public class Model extends com.solvilix.base.http.Model {
}
