// Stand-in for Tencent IM's classic API com.tencent.TIMMessageListener (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
