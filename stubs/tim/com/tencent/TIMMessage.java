// Stand-in for Tencent IM's classic API com.tencent.TIMMessage (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private final long timestamp = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return true;
    }

    public TIMUserProfile getSenderProfile() {
        return null;
    }

    public TIMConversation getConversation() {
        return new TIMConversation(TIMConversationType.Invalid);
    }
}
