package com.welvetro.hippo_10.extend.mylistview;

import android.content.Context;
import android.widget.ListView;

/**
 * The editor's list type for its dropdown lists.
 */
public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
    }
}
