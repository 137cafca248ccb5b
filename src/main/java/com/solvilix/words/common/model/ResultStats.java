/*
 * A per-item result holding id, review_status and retention. The field names keep their snake_case
 * form.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class ResultStats extends Model {
    public int id;
    public int review_status;
    public int retention;
}
