/*
 * Fills a list with the given names, one TextView per name. Tapping a row copies its name into the
 * EditText and dismisses the PopupWindow, so all three are handed in by the caller and shared by
 * every row.
 */
package com.welvetro.hippo_10.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Rows of names under a field: a tapped name goes into the field and the popup closes.
 */
public class DropdownAdapter extends BaseAdapter {
    private final Context context;
    private final LinkedList<String> names;
    private final EditText editText;
    private final PopupWindow popup;

    public DropdownAdapter(Context context, LinkedList<String> names, EditText editText, PopupWindow popup) {
        this.context = context;
        this.names = names;
        this.editText = editText;
        this.popup = popup;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem and getView are
        // never reached with it.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a TextView. Any other view is replaced
        // by a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final String name = names.get(position);
        row.setText(name);
        row.setPadding(24, 24, 24, 24);
        // The listener is set again on every bind, because a recycled row would otherwise keep the
        // listener, and so the name, of the row it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(name);
                popup.dismiss();
            }
        });
        return row;
    }
}
