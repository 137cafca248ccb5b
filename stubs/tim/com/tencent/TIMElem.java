// Stand-in for Tencent IM's classic API com.tencent.TIMElem (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
