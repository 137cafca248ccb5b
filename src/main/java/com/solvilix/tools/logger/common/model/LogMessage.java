/*
 * Holds one log entry: its type, a copy of its info map, its creation time in milliseconds, a
 * process-wide sequence number and a count of send attempts. Identity is creation time joined with
 * the sequence number, and equality compares only that id.
 */
package com.solvilix.tools.logger.common.model;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class LogMessage extends Model {
    private static AtomicInteger sSequenceGenerator;
    private String type;
    /**
     * The constructor copies the caller's entries with putAll, so later changes to the caller's
     * map don't reach this one; passing a null map throws.
     */
    private Map<String, Object> info = new HashMap<>();
    private long createTime;
    private long increaseId;
    private int mSentTimes = 0;

    public LogMessage(String type, Map<String, Object> info){
        this.type = type;
        this.createTime = System.currentTimeMillis();
        this.info.putAll(info);
        this.increaseId = this.getSequenceId();
    }

    public String getType() {
        return this.type;
    }

    public Map<String, Object> getInfoData(){
        return this.info;
    }

    public long getCreateTime(){
        return this.createTime;
    }

    public String getUniqueId(){
        // For example, creation time 1000 and sequence number 3 give "1000_3".
        return this.createTime + "_" + this.increaseId;
    }

    public long getIncreaseId() {
        return increaseId;
    }

    private static int getSequenceId() {
        if (sSequenceGenerator == null) {
            synchronized (LogMessage.class) {
                if (sSequenceGenerator == null) {
                    sSequenceGenerator = new AtomicInteger();
                }
            }
        }
        // Numbers start at 1 because the counter starts at zero and is incremented before it is
        // read.
        return sSequenceGenerator.incrementAndGet();
    }

    public int getSentTimes(){
        return this.mSentTimes;
    }

    public void increaseSentTimes() {
        this.mSentTimes += 1;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof LogMessage){
            LogMessage t = (LogMessage) obj;
            return StringUtils.equals(this.getUniqueId(), t.getUniqueId());
        }
        return false;
    }
}
