/*
 * Inflates a reply bar made of an input field and a send button, and hands the field's text to a
 * listener when send is tapped. The button starts disabled and is enabled while the field holds at
 * least one character. The inflated view is not attached to the container; callers add getRootView
 * to their layout themselves. The last three methods are aliases of earlier ones.
 */
package com.solvilix.bay.biz.studyroom.common.cview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvilix.bay.biz.studyroom.R;

public class ReplyViewHolder {

  public interface ReplyListener {
    void onSend(CharSequence replyContent);
  }

  private Context context;
  private View rootView;
  private EditText editText;
  private ImageView sendButton;

  private ReplyListener listener;

  public ReplyViewHolder(Context context, ViewGroup container) {
    this.context = context;
    rootView =
        LayoutInflater.from(context).inflate(R.layout.biz_studyroom_layout_studyroom_reply_view,
            container, false);
    editText = (EditText) rootView.findViewById(R.id.edit_studyroom_comment);
    sendButton = (ImageView) rootView.findViewById(R.id.iv_studyroom_send_comment);
    // Disabled until the first character is typed, so an empty reply cannot be sent from the
    // button.
    sendButton.setEnabled(false);

    editText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() >= 1) {
          sendButton.setEnabled(true);
        } else {
          sendButton.setEnabled(false);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });

    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          // Passes the field's live Editable rather than a copy, so its content changes if the
          // field is later edited or cleared.
          listener.onSend(editText.getText());
        }
      }
    });
  }

  public View getRootView() {
    return rootView;
  }

  public EditText getEditText() {
    return editText;
  }

  public void setVisibility(int visibility) {
    rootView.setVisibility(visibility);
  }

  /**
   * May be null or replaced at any time; clicks with no listener do nothing.
   */
  public void setListener(ReplyListener listener) {
    this.listener = listener;
  }

  /** The post reader's names for {@link #getEditText}, {@link #setVisibility}, {@link #setListener}. */
  public EditText getInput() {
    return editText;
  }

  /**
   * Same as setVisibility; it shows or hides the whole root view.
   */
  public void setBarVisibility(int visibility) {
    setVisibility(visibility);
  }

  public void setOnCommentSubmitListener(ReplyListener listener) {
    setListener(listener);
  }
}
