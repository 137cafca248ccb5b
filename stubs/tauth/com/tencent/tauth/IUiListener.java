// Stand-in for QQ Connect's com.tencent.tauth.IUiListener (no registry serves the QQ open SDK).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
