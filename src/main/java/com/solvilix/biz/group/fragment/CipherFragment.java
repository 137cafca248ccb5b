/*
 * Screen for entering a six-character group code in a CipherView. The view's callback swaps a hint
 * for a right-side container when the code is full, and back again when it is not. The continue
 * button passes the code to the listener set through setPrivyCodeListener, after rejecting any
 * code whose length is not six with a toast.
 */
package com.solvilix.biz.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.AppResources;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.group.cview.CipherView;

public class CipherFragment extends BizBase implements View.OnClickListener {

    private CipherView cipherView;
    private TextView hintView;
    private LinearLayout rightContainer;

    private PrivyCodeListener submitListener;

    public static CipherFragment newInstance() {
        return new CipherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.Layout.biz_group_fragment_group_cipher, container, false);
        cipherView = (CipherView) rootView.findViewById(AppResources.Id.cipher);
        cipherView.setCallback(cipherCallback);
        hintView = (TextView) rootView.findViewById(AppResources.Id.hint);
        rightContainer = (LinearLayout) rootView.findViewById(AppResources.Id.cipher_right_container);
        rootView.findViewById(AppResources.Id.continue_button).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        String code = cipherView.getPrivyCode();
        // Any length other than six stops here, so the listener only ever receives six-character
        // codes.
        if (code.length() != 6) {
            showToast("请输入6位小组暗号");
            return;
        }
        // With no listener set, a valid code produces no effect at all.
        if (submitListener != null) {
            submitListener.onPrivyCodeSubmit(code);
        }
    }

    public void setPrivyCodeListener(PrivyCodeListener listener) {
        submitListener = listener;
    }

    /**
     * The callback is a field initializer, so it exists before onCreateView hands it to
     * cipherView. It toggles hintView and rightContainer, which onCreateView assigns.
     */
    private CipherView.CipherCallback cipherCallback =  new CipherView.CipherCallback() {
        @Override
        public void onStateChanged(boolean full) {
            if (full) {
                hintView.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
            }
        }
    };

    public interface PrivyCodeListener {
        void onPrivyCodeSubmit(String code);
    }

}
