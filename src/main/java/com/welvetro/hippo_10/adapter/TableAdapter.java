/*
 * Feeds a list view with DFDistlineInfo rows in four columns: name, pbname, bh and model. getView
 * inflates or recycles a row through the ViewHolder in its tag, then sets text, alignment, size,
 * width and colour for every column on each bind. The list passed to the constructor is held by
 * reference, not copied.
 */
package com.welvetro.hippo_10.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvetro.hippo_10.R;
import com.welvetro.hippo_10.entitv.DFDistlineInfo;

import java.util.List;

public class TableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DFDistlineInfo> list;

	public TableAdapter(Context context, List<DFDistlineInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never reached with no list.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		DFDistlineInfo ci = (DFDistlineInfo) getItem(position);
		// Views are looked up only when a row is first inflated; a recycled row brings its holder
		// in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tablelist_item, null);
			viewHolder.name = convertView.findViewById(R.id.distlineInfo_name);
			viewHolder.pbname = convertView.findViewById(R.id.distlineInfo_pbname);
			viewHolder.bh = convertView.findViewById(R.id.distlineInfo_bh);
			viewHolder.model = convertView.findViewById(R.id.distlineInfo_model);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(ci.getName());
		// Sizes are in sp, widths in pixels.
		viewHolder.name.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		viewHolder.name.setTextSize(15);
		// Name gets by far the widest column, 500 pixels against 100 for pbname and 30 each for bh
		// and model; setWidth fixes both the minimum and maximum width of the view.
		viewHolder.name.setWidth(500);
		viewHolder.name.setTextColor(Color.parseColor("#999999"));

		viewHolder.pbname.setText(ci.getPbname());
		viewHolder.pbname.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		viewHolder.pbname.setTextSize(15);
		viewHolder.pbname.setWidth(100);
		viewHolder.pbname.setTextColor(Color.parseColor("#999999"));

		viewHolder.bh.setText(ci.getBh());
		viewHolder.bh.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		viewHolder.bh.setTextSize(15);
		viewHolder.bh.setWidth(30);
		viewHolder.bh.setTextColor(Color.parseColor("#999999"));

		viewHolder.model.setText(ci.getModel());
		viewHolder.model.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		viewHolder.model.setTextSize(15);
		viewHolder.model.setWidth(30);
		viewHolder.model.setTextColor(Color.parseColor("#999999"));
		return convertView;
	}

	/**
	 * Holds the four column views of one row so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView pbname;
		public TextView bh;
		public TextView model;
	}

}
