package com.solvilix.biz.misc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvilix.biz.common.BizActivity;

/**
 * Stand-in for the hot-patch (Tinker) debug screen: this build is run without patches, so it says
 * that no patch is loaded.
 */
public class TinkerDebugActiviey extends BizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("当前没有加载补丁");
        setContentView(text);
    }
}
