/*
 * Wraps an AlertDialog.Builder: each setter passes its value on and returns the builder for
 * chaining, and show builds, shows and returns the dialog.
 */
package com.solvilix.biz.group.cview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** A group tip: a title, a message or a view of its own, and a button that closes it. */
public class GroupTipsDialog {

    public static class Builder {

        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setContentView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            // With no click listener the button only closes the dialog, since AlertDialog buttons
            // dismiss by default.
            builder.setPositiveButton(text, null);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
