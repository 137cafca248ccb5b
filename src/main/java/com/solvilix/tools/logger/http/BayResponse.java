package com.solvilix.tools.logger.http;

import com.solvilix.base.http.SBResponse;

/**
 * The log server's response envelope, the same as the API's.
 */
public class BayResponse<T> extends SBResponse<T> {
}
