/*
 * Modal dialog where the user picks an error type, can add a description, and submits through an
 * OnSubmitListener. The caller fills the list with showErrorList and, once it has handled the
 * submission, switches to a result panel with showSuccess or showFail; each of these three methods
 * shows the dialog if it is hidden. The submit button's enabled state is recomputed whenever the
 * selection or the text changes. Closing the dialog clears the text, the selection and the list.
 */
package com.solvilix.words.learning.study.errorreport.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.util.DensityUtil;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.learning.study.errorreport.model.WordsError;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReportDialog extends Dialog {

    private AnalyticsTracker tracker;

    private View closeButton;
    private View successLayout;
    private View failLayout;
    private View submitLayout;
    private TextView sureButton;
    private TextView detailCountText;
    private EditText detailEdit;
    private ListView typeList;

    /**
     * The adapter holds this same list, so clearing or refilling it and then calling
     * notifyDataSetChanged updates the rows on screen.
     */
    private List<WordsError> errors = new ArrayList<>();
    private ErrorTypeAdapter typeAdapter;

    /**
     * Null until a row is tapped, and null again after resetState. canSubmit checks for null
     * before isOtherSelected dereferences it.
     */
    private WordsError selectedError;

    private OnSubmitListener listener;

    public ErrorReportDialog(@NonNull Context context) {
        super(context, R.style.WordsErrorReportDialog);

        tracker = new AnalyticsTracker(context);

        initViews();
    }

    private void initViews() {
        // The layout must be set first because bindViews looks up its children. bindViews must run
        // before the setup methods that attach listeners to those views.
        setContentView(R.layout.dialog_words_error_report);

        setupDialog();
        setupWindowSize();
        bindViews();
        setupCloseButton();
        setupSubmitButton();
        setupTypeList();
        setupDetailInput();
    }

    private void setupDialog() {
        // Back presses and outside taps do not cancel the dialog. Only the close button calls
        // cancel(), which still triggers the cancel listener below.
        setCancelable(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetState();
            }
        });
    }

    private void setupWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 80% of the screen width; for example, a 1080 px wide screen gives 864 px.
        params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.8);
        window.setAttributes(params);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.iv_close);
        successLayout = findViewById(R.id.lay_success);
        failLayout = findViewById(R.id.lay_fail);
        submitLayout = findViewById(R.id.lay_submit);
        sureButton = (TextView) findViewById(R.id.btn_sure);
        detailCountText = (TextView) findViewById(R.id.tv_error_detail_count);
        detailEdit = (EditText) findViewById(R.id.et_error_detail);
        typeList = (ListView) findViewById(R.id.list_error_type);
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private void setupSubmitButton() {
        sureButton.setEnabled(false);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.onClickSubmitErrorReport();
                // Disables the button and hides the close button, so the user can neither resubmit
                // nor dismiss until showSuccess or showFail runs.
                showSubmitting();
                if (listener != null) {
                    listener.onSubmit(selectedError, detailEdit.getText().toString());
                }
            }
        });
    }

    private void setupTypeList() {
        typeAdapter = new ErrorTypeAdapter(getContext(), errors);
        typeList.setAdapter(typeAdapter);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes errors directly, which matches the rows because the adapter
                // shares this list.
                selectedError = errors.get(position);
                typeAdapter.selectItem(position);

                refreshSubmitEnabled();
                updateHint();
            }
        });
    }

    private void setupDetailInput() {
        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecks enablement on every edit, because an empty description blocks
                // submission while 其他 is selected.
                refreshSubmitEnabled();
                updateCountText();
            }
        });
    }

    private void showSubmitting() {
        sureButton.setText("提交中");
        sureButton.setEnabled(false);
        closeButton.setVisibility(View.INVISIBLE);
    }

    private void updateHint() {
        if (isOtherSelected()) {
            detailEdit.setHint("原因为“其他”时，在这里留下详细的错误描述吧（必填）～");
        } else {
            detailEdit.setHint("请对报错原因添加描述（选填）～");
        }
    }

    private void refreshSubmitEnabled() {
        sureButton.setEnabled(canSubmit());
    }

    private boolean canSubmit() {
        // For example, with 其他 selected and empty text this returns false; with any other type
        // selected it returns true whatever the text.
        return selectedError != null &&
                (!isOtherSelected() || !TextUtils.isEmpty(detailEdit.getText().toString()));
    }

    private void updateCountText() {
        // Shows the character count against the 140 in the label. length() counts UTF-16 units, so
        // an emoji can count as two.
        detailCountText.setText(String.valueOf(detailEdit.getText().toString().length()) + "/140字");
    }

    /**
     * Runs on cancel. It empties the shared list, so a reopened dialog shows no old types until
     * showErrorList supplies new ones.
     */
    private void resetState() {
        closeButton.setVisibility(View.VISIBLE);
        // Setting the text fires the TextWatcher, which refreshes enablement and the count before
        // the explicit resets that follow.
        detailEdit.setText("");
        detailEdit.setHint("请对报错原因添加描述（选填）～");
        detailCountText.setText("0/140字");
        errors.clear();
        typeAdapter.notifyDataSetChanged();
        selectedError = null;

        sureButton.setText("确定");
        sureButton.setEnabled(false);
    }

    private boolean isOtherSelected() {
        // Matches the exact display name 其他. Callers must ensure selectedError is not null.
        return selectedError.getName().equals("其他");
    }

    /**
     * 显示错误类型列表
     */
    public void showErrorList(List<WordsError> errors) {
        // A null list is ignored, and the dialog's visibility and panels stay unchanged.
        if (errors != null) {
            failLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);

            this.errors.clear();
            this.errors.addAll(errors);
            typeAdapter.notifyDataSetChanged();

            if (!isShowing()) {
                show();
            }
        }
    }

    /**
     * 上报成功
     */
    public void showSuccess() {
        submitLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // Shows the close button again, since submission hid it, so the user can dismiss the
        // result.
        closeButton.setVisibility(View.VISIBLE);

        if (!isShowing()) {
            show();
        }
    }

    /**
     * 上报失败
     */
    public void showFail() {
        submitLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        if (!isShowing()) {
            show();
        }
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the selected type, which is non-null whenever the submit button was enabled, and
     * the description text as entered.
     */
    public interface OnSubmitListener {
        void onSubmit(WordsError error, String detail);
    }
}
