package com.solvilix.tools.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the QR code scanner screen: there is no camera here, so it says so and returns no
 * "result" (the scanned text a real scan hands back) when closed.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("没有可用的摄像头，无法扫描二维码");
        setContentView(text);
    }
}
