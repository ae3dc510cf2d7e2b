/*
 * Spinner built only from code: it declares just the single-Context constructor and adds no
 * behaviour of its own.
 */
package com.welvetro.hippo_10.component;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;

public class DFSpinner extends AppCompatSpinner {

	public DFSpinner(Context context) {
		super(context);
	}
}
