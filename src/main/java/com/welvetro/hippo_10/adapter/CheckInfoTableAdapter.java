/*
 * Feeds a list view with CheckInfo rows, each showing a type label, a name and an info text.
 * getCount and getItem read straight from the list passed to the constructor, which is kept
 * without copying. getView either inflates a new row or reuses a recycled one, finding its text
 * views through the ViewHolder stored in the view's tag.
 */
package com.welvetro.hippo_10.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvetro.hippo_10.R;
import com.welvetro.hippo_10.entitv.CheckInfo;

import java.util.HashMap;
import java.util.List;

public class CheckInfoTableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CheckInfo> list;
	public int temp = -6;
	public HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

	public CheckInfoTableAdapter(Context context, List<CheckInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getItem for a row and the
		// missing list is never touched.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so a row's id changes whenever items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		CheckInfo ci = (CheckInfo) getItem(position);
		// Only a freshly inflated row has its views looked up; a recycled row already carries its
		// holder in the tag, so the lookups run once per row view rather than on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.checktablelist_item, null);
			viewHolder.type = convertView.findViewById(R.id.checkInfo_type);
			viewHolder.name = convertView.findViewById(R.id.checkInfo_name);
			viewHolder.info = convertView.findViewById(R.id.checkInfo_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Maps the type code to a fixed label; codes 80 and 801 share one label, and any other
		// code, including a null type, gives an empty label, so a recycled row never keeps the
		// previous row's text.
		String typeName = "";

		if ("81".equals(ci.getType())) {//出线
			typeName = "出线";
		} else if ("55".equals(ci.getType())) {//导线
			typeName = "导线";
		} else if ("83".equals(ci.getType())) {//电容器
			typeName = "电容器";
		} else if ("82".equals(ci.getType())) {//公用变
			typeName = "公用变";
		} else if ("84".equals(ci.getType())) {//专用变
			typeName = "专用变";
		}else if ("80".equals(ci.getType())||"801".equals(ci.getType())) {//开关
			typeName = "开关";
		}
		viewHolder.type.setText(typeName);
		// Size is in sp, width in pixels.
		viewHolder.type.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		// Size and width are set again on every bind rather than once at inflation, so a recycled
		// row always ends up with these values whatever it showed before.
		viewHolder.type.setTextSize(15);
		viewHolder.type.setWidth(15);

		viewHolder.name.setText(ci.getName());
		viewHolder.name.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		viewHolder.name.setTextSize(15);
		viewHolder.name.setWidth(15);

		viewHolder.info.setText(ci.getInfo());
		viewHolder.info.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		viewHolder.info.setTextSize(15);
		viewHolder.info.setWidth(30);
		return convertView;
	}

	/**
	 * Holds one row's views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView type;
		public TextView name;
		public TextView info;
		public RadioButton rb;
	}
}
