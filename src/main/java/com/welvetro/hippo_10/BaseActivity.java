package com.welvetro.hippo_10;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's editor screens.
 */
public class BaseActivity extends AppCompatActivity {
}
