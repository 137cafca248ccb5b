// Stand-in for Tencent IM's classic API com.tencent.TIMTextElem (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text;

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
