/*
 * Event payload carrying a list of strings; getItems returns the same list reference passed to the
 * constructor.
 */
package com.solvilix.biz.exam.training.common.event;

import com.solvilix.biz.common.BizCore;

import java.util.List;

/**
 * 消息参数模型
 *
 */

public class StringListModel extends BizCore {

    private List<String> items;

    public StringListModel(List<String> items){
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

}
