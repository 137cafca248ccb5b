// Stand-in for Tencent IM's classic API com.tencent.TIMGroupTipsElem (imsdk 2.x/3.x; no registry serves that API): a
// group event of the in-process IM service, with the group's member count after it.
package com.tencent;

public class TIMGroupTipsElem extends TIMElem {
    private final long memberNum;

    TIMGroupTipsElem(long memberNum) {
        type = TIMElemType.GroupTips;
        this.memberNum = memberNum;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
