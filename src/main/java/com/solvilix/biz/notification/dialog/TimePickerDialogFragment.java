/*
 * Dialog that lets the host activity pick a time on a TimePickerView and returns it through
 * OnTimeSetListener. newInstance stores the starting hour and minute in the arguments.
 * onCreateView reads them and applies them, together with the step and range fields, to the
 * picker. Pressing confirm dismisses the dialog and reports the picker's hour and minute if the
 * host is still running.
 */
package com.solvilix.biz.notification.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.notification.cview.TimePickerView;

public class TimePickerDialogFragment extends DialogFragment implements View.OnClickListener {

  private Activity hostActivity;
  private OnTimeSetListener timeSetListener;
  /**
   * Defaults are a 30-minute step and a range from 00:00 to 24:00. The setters below only take
   * effect if called before onCreateView reads these fields.
   */
  private int minuteStep = 30;
  private int minHour = 0;
  private int maxHour = 24;
  private int minMinute = 0;
  private int maxMinute = 0;
  private TimePickerView timePicker;

  public static TimePickerDialogFragment newInstance(int hour, int minute) {
    TimePickerDialogFragment fragment = new TimePickerDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("hour", hour);
    // Stored under "minutes"; onCreateView must read the same key.
    bundle.putInt("minutes", minute);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.hostActivity = activity;
    // The host must implement OnTimeSetListener; otherwise this cast throws ClassCastException on
    // attach.
    this.timeSetListener = (OnTimeSetListener) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.biz_fragment_checkin_remind_modify, container, false);
    // Touching outside cancels the dialog without any callback.
    getDialog().setCanceledOnTouchOutside(true);
    Bundle bundle = getArguments();
    int hour = bundle.getInt("hour");
    int minutes = bundle.getInt("minutes");
    TextView confirmView = (TextView) view.findViewById(R.id.confirm);
    timePicker = (TimePickerView) view.findViewById(R.id.picker);
    timePicker.setTime(hour, minutes);
    timePicker.setStep(minuteStep);
    timePicker.setEndTime(maxHour, maxMinute);
    timePicker.setStartTime(minHour, minMinute);
    confirmView.setOnClickListener(this);
    return view;
  }

  public void setTimeInterval(int minuteStep) {
    this.minuteStep = minuteStep;
  }

  public void setMinTime(int hour, int minute) {
    this.minHour = hour;
    this.minMinute = minute;
  }

  public void setMaxTime(int hour, int minute) {
    this.maxHour = hour;
    this.maxMinute = minute;
  }

  private void notifyTimeSet(int hour, int minute) {
    // Skips the callback once the host is finishing, so no update starts for a closing screen.
    if (isHostAlive() && timeSetListener != null) {
      timeSetListener.onTimeSet(hour, minute);
    }
  }

  @Override
  public void onClick(View view) {
    dismiss();
    notifyTimeSet(timePicker.getHour(), timePicker.getMinutes());
  }

  private boolean isHostAlive() {
    return hostActivity != null && !hostActivity.isFinishing();
  }

  public interface OnTimeSetListener {

    void onTimeSet(int hour, int minute);
  }
}
