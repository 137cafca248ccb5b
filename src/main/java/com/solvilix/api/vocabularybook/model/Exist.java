/*
 * Response of the check-favourite call; exists tells whether the content is saved.
 */
package com.solvilix.api.vocabularybook.model;

import com.solvilix.base.http.Model;

public class Exist extends Model {
    public boolean exists;
}
