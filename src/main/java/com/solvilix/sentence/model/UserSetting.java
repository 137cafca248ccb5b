/*
 * User setting record with ids, quota, size and mode values.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class UserSetting extends Model {
    public long id;
    public long userId;
    public long quotaId;
    public int quota;
    public int size;
    public int mode;
}
