/*
 * Drives a bottom control bar made of a switch text and three buttons whose visibility and labels
 * depend on a mode constant. The constructor inflates the bar into the given parent, routes all
 * four views' clicks to onClick, and starts with every control hidden. onClick disables all four
 * controls before handing the click to the listener by view id. They stay disabled until setMode
 * applies a new layout and, 50 ms later, the handler's message 1001 re-enables them, so the
 * controls become usable again only after setMode is called.
 */
package com.solvilix.words.learning.study.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvilix.words.R;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StudyControlWidget implements View.OnClickListener {
    public @interface Mode {
    }

    /**
     * The four answering modes show the known and unknown buttons and hide the green button.
     */
    public static final int STUDY_MODE_PRODUCTION = 16;
    public static final int STUDY_MODE_SPELL = 17;
    public static final int STUDY_MODE_RECOGNITION = 18;
    public static final int STUDY_MODE_LISTENING = 19;

    /**
     * The summary modes show the green button alone, except the mastered mode, which hides every
     * control.
     */
    public static final int STUDY_MODE_SUMMARY = 20;
    public static final int STUDY_MODE_SUMMARY_WITH_SUB = 21;
    public static final int STUDY_MODE_SUMMARY_MASTERED = 22;
    public static final int STUDY_MODE_SUMMARY_RETRY = 23;

    private final View rootView;
    private final TextView switchText;
    private final Button knownButton;
    private final Button unknownButton;
    private final Button greenButton;

    /**
     * May be null; a click then only disables the controls.
     */
    private OnControlClickListener listener;

    public interface OnControlClickListener {
        void onSwitchClick();

        void onKnownClick();

        void onUnknownClick();

        void onGreenClick();
    }

    /**
     * Empty implementation so callers override only the callbacks they need, as the summary
     * wrapper view does with onGreenClick.
     */
    public static class ControlClickAdapter implements OnControlClickListener {
        @Override
        public void onSwitchClick() {
        }

        @Override
        public void onKnownClick() {

        }

        @Override
        public void onUnknownClick() {

        }

        @Override
        public void onGreenClick() {

        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the widget and re-enabling runs on that thread.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1001 re-enables the controls, and only setMode sends it.
            if (1001 == msg.what) {
                setButtonsEnabled(true);
            }
        }
    };

    public StudyControlWidget(Context context, ViewGroup parent) {
        // Inflating with a parent and no attach flag attaches the layout to parent and returns
        // parent itself, so rootView is the parent and the lookups below search within it.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_widget_study_control, parent);
        switchText = (TextView) rootView.findViewById(R.id.control_widget_tv_switch);
        knownButton = (Button) rootView.findViewById(R.id.control_widget_btn_white_known);
        unknownButton = (Button) rootView.findViewById(R.id.control_widget_btn_white_unknown);
        greenButton = (Button) rootView.findViewById(R.id.control_widget_btn_green);

        switchText.setOnClickListener(this);
        knownButton.setOnClickListener(this);
        unknownButton.setOnClickListener(this);
        greenButton.setOnClickListener(this);

        bindDebouncedClick(switchText);
        bindDebouncedClick(knownButton);
        bindDebouncedClick(unknownButton);
        bindDebouncedClick(greenButton);

        // Hides all four controls until the first setMode; this is the public method, not the
        // listener callback, so no listener is called.
        onGreenClick();
    }

    /**
     * Visibility and labels change at once while enabling waits 50 ms; several quick calls queue
     * several messages, each of which only re-enables.
     */
    public void setMode(@Mode int mode) {
        applyMode(mode);
        // re-enable the buttons 50ms after the mode has been applied
        delayHandler.sendEmptyMessageDelayed(1001, 50);
    }

    private void setButtonsEnabled(boolean enabled) {
        switchText.setEnabled(enabled);
        knownButton.setEnabled(enabled);
        unknownButton.setEnabled(enabled);
        greenButton.setEnabled(enabled);
    }

    /**
     * An unknown mode falls to default and leaves visibility and labels unchanged.
     */
    private void applyMode(@Mode int mode) {
        switch (mode) {
            case STUDY_MODE_PRODUCTION:
                greenButton.setVisibility(View.GONE);
                unknownButton.setVisibility(View.VISIBLE);
                knownButton.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.VISIBLE);
                // The switch text is visible only in production and recognition modes, so only
                // those give it a label.
                setButtonTexts("不方便听音", "听懂了", "没听懂", "");
                break;
            case STUDY_MODE_SPELL:
                greenButton.setVisibility(View.GONE);
                unknownButton.setVisibility(View.VISIBLE);
                knownButton.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.GONE);
                setButtonTexts("", "听懂了", "没听懂", "");
                break;
            case STUDY_MODE_RECOGNITION:
                greenButton.setVisibility(View.GONE);
                unknownButton.setVisibility(View.VISIBLE);
                knownButton.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.VISIBLE);
                setButtonTexts("切换为听词模式", "认识", "不认识", "");
                break;
            case STUDY_MODE_LISTENING:
                greenButton.setVisibility(View.GONE);
                unknownButton.setVisibility(View.VISIBLE);
                knownButton.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.GONE);
                setButtonTexts("", "认识", "不认识", "");
                break;

            case STUDY_MODE_SUMMARY:
                greenButton.setVisibility(View.VISIBLE);
                unknownButton.setVisibility(View.GONE);
                knownButton.setVisibility(View.GONE);
                switchText.setVisibility(View.GONE);
                setButtonTexts("", "", "", "下一个");
                break;
            case STUDY_MODE_SUMMARY_WITH_SUB:
                greenButton.setVisibility(View.VISIBLE);
                unknownButton.setVisibility(View.GONE);
                knownButton.setVisibility(View.GONE);
                switchText.setVisibility(View.GONE);
                setButtonTexts("", "", "", "详细信息");
                break;
            // The mastered mode only hides controls and keeps the labels from the previous mode.
            case STUDY_MODE_SUMMARY_MASTERED:
                greenButton.setVisibility(View.GONE);
                unknownButton.setVisibility(View.GONE);
                knownButton.setVisibility(View.GONE);
                switchText.setVisibility(View.GONE);
                break;
            case STUDY_MODE_SUMMARY_RETRY:
                greenButton.setVisibility(View.VISIBLE);
                unknownButton.setVisibility(View.GONE);
                knownButton.setVisibility(View.GONE);
                switchText.setVisibility(View.GONE);
                setButtonTexts("", "", "", "下一组");
                break;
            default:
                break;
        }
    }

    private void setButtonTexts(String switchText, String knownText, String unknownText, String greenText) {
        // The parameter shadows the field, so the field is reached through this.
        this.switchText.setText(switchText);
        knownButton.setText(knownText);
        unknownButton.setText(unknownText);
        greenButton.setText(greenText);
    }

    // hides every control
    public void onGreenClick() {
        switchText.setVisibility(View.GONE);
        knownButton.setVisibility(View.GONE);
        unknownButton.setVisibility(View.GONE);
        greenButton.setVisibility(View.GONE);
    }

    private void bindDebouncedClick(final View view) {
        RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                RxView.enabled(view).call(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disabled before dispatch so a second tap cannot land until setMode schedules
        // re-enabling; this holds even when the listener calls setMode synchronously, because
        // enabling waits 50 ms.
        setButtonsEnabled(false);
        switch (id) {
            case R.id.control_widget_tv_switch:
                if (listener != null) {
                    listener.onSwitchClick();
                }
                break;
            case R.id.control_widget_btn_white_known:
                if (listener != null) {
                    listener.onKnownClick();
                }
                break;
            case R.id.control_widget_btn_white_unknown:
                if (listener != null) {
                    listener.onUnknownClick();
                }
                break;
            case R.id.control_widget_btn_green:
                if (listener != null) {
                    listener.onGreenClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; null turns clicks into disable-only.
     */
    public void setListener(OnControlClickListener listener) {
        this.listener = listener;
    }
}
