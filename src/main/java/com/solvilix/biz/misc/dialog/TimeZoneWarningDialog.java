/*
 * Bottom sheet warning the user that they have not checked in under the current time zone and that
 * switching may break plans that need consecutive checkins. The checkin button posts BackHomeEvent
 * and starts the home intent, while the modify button calls the ModifyListener; either button then
 * dismisses the sheet. The time zone may be set before or after the view exists, so both
 * setTimeZone and onCreateView refresh the warning.
 */
package com.solvilix.biz.misc.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.base.android.BaseDialogFragment;
import com.solvilix.biz.common.utils.EventBusUtils;

public class TimeZoneWarningDialog extends BaseDialogFragment implements View.OnClickListener {

    private View checkinButton;
    private View modifyButton;
    private TextView warningText;
    private String timeZone;
    private ModifyListener listener;

    /**
     * Runs once the dialog has a window: it anchors the window at the bottom, stretches it to the
     * full screen width and takes its height from the height128 dimension resource.
     */
    @Override
    public void onStart() {
        super.onStart();
        final Window window = this.getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.height = (int)(this.getResources().getDimension(ResourceIds.Dimen.height128));

        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wlp);

        window.setLayout(dm.widthPixels ,wlp.height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press closes the sheet without calling the listener.
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, ResourceIds.Style.SolvilixBiz_BottomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout2.biz_time_zone_setting_warning_dialog, container, false);
        this.checkinButton = view.findViewById(ResourceIds.Id.checkin);
        this.warningText = (TextView) view.findViewById(ResourceIds.Id.warning);
        this.modifyButton = view.findViewById(ResourceIds.Id.modify);
        this.checkinButton.setOnClickListener(this);
        this.modifyButton.setOnClickListener(this);
        updateWarning();
        return view;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        updateWarning();
    }

    /**
     * Does nothing until the view is inflated and a non-empty time zone is set, so either order of
     * setTimeZone and onCreateView ends with the text filled in.
     */
    public void updateWarning() {
        if (this.warningText != null && !TextUtils.isEmpty(this.timeZone)) {
            this.warningText.setText(String.format("在 %s 时区下你还未打卡， 更改时区后可能导致你的阅读计划，听力计划，同桌等要求连续打卡的计划全部失败。", this.timeZone));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == checkinButton) {
            EventBusUtils.post(new BackHomeEvent());
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.solvilix.backhome");
                intent.setData(Uri.parse("solvilix://" + getContext().getPackageName()));
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (v == modifyButton) {
            // The listener is optional; without one, modify just closes the sheet.
            if (listener != null) {
                listener.onModify();
            }
        }
        this.dismiss();
    }

    public interface ModifyListener {
        void onModify();
    }

    public void setListener(ModifyListener listener) {
        this.listener = listener;
    }
}
