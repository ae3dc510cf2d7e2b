/*
 * Builds its layout in code: a horizontal LinearLayout holds a ProgressBar followed by the message
 * text. The dialog cannot be cancelled by the user.
 */
package com.welvetro.hippo_10.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a message, shown while work runs.
 */
public class LoadProgressDialog extends Dialog {
    public LoadProgressDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // Centring vertically lines the spinner and the text up in their single row.
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
        // With cancelling off, Back and outside taps do nothing, so the caller must dismiss the
        // dialog when its work ends.
        setCancelable(false);
    }
}
