/*
 * isTabMenuEnable is true only when tabMenu equals "true" ignoring case; null, "1" or "yes" all
 * give false.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import org.apache.commons.lang.StringUtils;

public class ABTestTabMenu extends Model {
    public String tabMenu;

    public boolean isTabMenuEnable() {
        return StringUtils.equalsIgnoreCase(tabMenu, "true");
    }
}
