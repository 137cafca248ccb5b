/*
 * Data model for a tagged block of groups: a type, a tag name that defaults to empty, and a list
 * of brief entries with id, name and emblem URL.
 */
package com.solvilix.biz.group.sdk.group;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class HitGroup {

    public int type;

    public static int GROUP_TYPE_NORMAL = 0;
    public static int GROUP_TYPE_NEWEST = 1;

    public String tagName = "";

    public List<GroupInfo> tagTeams = new ArrayList<>();

    @Keep
    public static class GroupInfo {
        public long id;
        public String name;
        public String emblemUrl;
    }
}
