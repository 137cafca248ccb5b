/*
 * Model pairing a vocabulary id with an active flag; vocabId is a boxed Long, so it may be null.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class SceneExampleActivation extends Model {

    public Long vocabId;
    public boolean isActive;
}
