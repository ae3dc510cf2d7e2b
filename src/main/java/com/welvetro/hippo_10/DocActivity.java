/*
 * Shows the help text in a padded TextView and sets a ScrollView holding it as the whole screen,
 * built in code with no layout file.
 */
package com.welvetro.hippo_10;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The help document.
 */
public class DocActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_title);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.help_text);
        // Wrapping the text in a ScrollView lets help longer than the screen be scrolled instead
        // of cut off at the bottom.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
