/*
 * Log entry holding a type, an urgency flag, an info map and a creation time taken when the object
 * is built. Equality and hashing use only uniqueId, so two messages with the same id count as
 * duplicates in sets and maps whatever their content.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LogMessage extends Model {

    private String type;
    private Map<String, Object> info = new HashMap<>();
    private boolean urgency; // 是否为紧急日志
    private long createTime = System.currentTimeMillis();
    private String uniqueId;   //生成唯一id，去重用

    public LogMessage(String type, boolean urgency, Map<String, Object> info) {
        this.type = type;
        this.urgency = urgency;
        // The entries are copied into this message's own map, so later changes to the caller's map
        // do not show here. A null map makes HashMap.putAll throw.
        this.info.putAll(info);
    }

    public String getType() {

        return type;
    }

    public Map<String, Object> getInfoData() {

        return info;
    }

    public boolean isUrgency() {

        return urgency;
    }

    public long getCreateTime() {

        return createTime;
    }

    public String getUniqueId() {

        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {

        this.uniqueId = uniqueId;
    }

    @Override
    public boolean equals(Object object) {

        // StringUtils.equals treats two null ids as equal, so all messages without an id equal
        // each other; hashCode returns 0 for all of them, which stays consistent with this.
        return object instanceof LogMessage && StringUtils.equals(uniqueId, ((LogMessage) object).getUniqueId());
    }

    @Override
    public int hashCode() {

        return uniqueId == null ? 0 : uniqueId.hashCode();
    }

}
